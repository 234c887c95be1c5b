package testbed.world_objects;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3d;

import seldevel.Autopilot;
import seldevel.Drone;

import testbed.CameraImpl;
import testbed.OffScreenCanvas3D;
import testbed.exceptions.DisconnectionException;
import testbed.util.Vector;
import testbed.wind.ScriptWind;
import testbed.world.WorldConfiguration;

/**
 * The DroneImpl represents the Drone in its 3D world.
 * */
public class DroneImpl extends WorldObject implements Drone {

    /**
     * This is null until setAutopilot is called. A tick before then throws inside the try and
     * surfaces as DisconnectionException.
     */
    private Autopilot autopilot;

    private final TransformGroup positionTransform;
    private final TransformGroup rotationTransform;

    private final CameraImpl leftCamera;
    private final CameraImpl rightCamera;

    private Vector position = new Vector(0, 0, 0);

    private Vector speed = new Vector(0, 0, 0);
    private Vector acceleration = new Vector(0, 0, 0);

    private float roll, pitch, yaw, rollRate, pitchRate, yawRate, thrust;

    private float time;

    public ScriptWind wind;

    private Arrow thrustVector;
    private Arrow speedVector;
    private WorldConfiguration configuration;

    public DroneImpl(WorldConfiguration configuration) {
        this(new Vector(0, 0, 0), configuration);
    }

    public DroneImpl(Vector vector, WorldConfiguration configuration) {
        this.configuration = configuration;

        this.wind = new ScriptWind(configuration.getWindSpeedXPoints(),
                configuration.getWindSpeedYPoints(),
                configuration.getWindSpeedZPoints(),
                configuration.getWindRotationAroundXPoints(),
                configuration.getWindRotationAroundYPoints(),
                configuration.getWindRotationAroundZPoints());

        this.position = vector;

        Transform3D mat = new Transform3D();
        mat.setTranslation(vector);

        positionTransform = new TransformGroup(mat);
        // moveDrone rewrites both transforms every tick, so both need write capability.
        positionTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        rotationTransform = new TransformGroup();
        rotationTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

        // Rotation sits below translation, so the drone turns about its own centre and is then
        // moved to its position.
        addChildGroup(positionTransform);

        positionTransform.addChild(rotationTransform);

        GraphicsConfiguration config =
                SimpleUniverse.getPreferredConfiguration();

        this.leftCamera =
                new CameraImpl(new OffScreenCanvas3D(config, true));
        this.rightCamera =
                new CameraImpl(new OffScreenCanvas3D(config, true));

        Transform3D leftTransform = new Transform3D();
        Transform3D rotationMatrix = new Transform3D();
        // Both cameras are turned -π/2 about y and placed at x = sep/2, z = ±sep/2. With sep 0.2,
        // left sits at (0.1, 0, -0.1) and right at (0.1, 0, 0.1).
        rotationMatrix.rotY(-Math.PI / 2);
        leftTransform.setTranslation(new Vector(getCameraSeparation() / 2,
                0, -getCameraSeparation() / 2));
        // The result is T·R, so each camera is rotated about its own origin before it is
        // translated.
        leftTransform.mul(rotationMatrix);
        leftCamera.getTransformGroup().setTransform(leftTransform);

        Transform3D rightTransform = new Transform3D();
        rightTransform.setTranslation(new Vector(getCameraSeparation() / 2,
                0, getCameraSeparation() / 2));
        rightTransform.mul(rotationMatrix);
        rightCamera.getTransformGroup().setTransform(rightTransform);

        rotationTransform.addChild(leftCamera.getTransformGroup());
        rotationTransform.addChild(rightCamera.getTransformGroup());

        thrustVector = new Arrow(new Vector(0, 0, 0), Color.red);
        speedVector = new Arrow(new Vector(0, 0, 0), Color.green);

        // The arrows are only translated, not rotated with the body, because thrust and speed are
        // drawn in world coordinates.
        positionTransform.addChild(thrustVector.getTransformGroup());
        positionTransform.addChild(speedVector.getTransformGroup());

        drawDrone(rotationTransform);
    }

    /**
     * Checks if the Drone is still connected with the autopilot
     * and moves the Drone
     * @param time The time of a time-step
     * @throws DisconnectionException An exception is thrown
     *                                when the Drone is
     *                                disconnected with the autopilot
     */
    public void tick(float time)
            throws DisconnectionException {
        try {
            autopilot.timeHasPassed();
        } catch (Exception e) {

            throw new DisconnectionException();
        }
        moveDrone(time);
    }

    /**
     * Moves the position and rotation of the Drone using some physics
     * @param timeStep The time of a time-step
     */
    private void moveDrone(float timeStep) {
        // The step is taken in milliseconds and converted to seconds, so 20 becomes 0.02.
        timeStep /= 1000;
        time = time + timeStep;

        Vector localWindSpeed = wind.getNextSpeed(getCurrentTime());

        Vector nextWindRotation = wind.getNextRotation(getCurrentTime());

        // *, / and % share precedence, so only this step's increment is reduced modulo 6.28. The
        // stored angle is never wrapped. Wind rotation z feeds pitch, x feeds roll and y feeds
        // yaw.
        pitch += (pitchRate + nextWindRotation.z) * timeStep % 6.28f;
        roll += (rollRate + nextWindRotation.x) * timeStep % 6.28f;
        yaw += (yawRate + nextWindRotation.y) * timeStep % 6.28f;

        Transform3D pitchMat = new Transform3D();
        Transform3D rollMat = new Transform3D();
        Transform3D yawMat = new Transform3D();

        rollMat.rotX(roll);
        pitchMat.rotZ(pitch);
        yawMat.rotY(yaw);

        // The result is yaw·pitch·roll, so roll acts on body points first, then pitch, then yaw.
        pitchMat.mul(rollMat);
        yawMat.mul(pitchMat);

        rotationTransform.setTransform(yawMat);

        // getTotalForce reads rotationTransform, so it must run after the setTransform above to
        // use this tick's orientation.
        Vector totalForce = getTotalForce();

        // Weight serves as mass here. Gravity is -gravity·weight, so its share of acceleration is
        // exactly -gravity.
        acceleration = totalForce.scalarMul(1f / getWeight());


        speed = speed.add(acceleration.scalarMul(timeStep));
        // The arrow shows five times the speed. Arrow hides vectors under 0.1, so speeds below
        // 0.02 draw nothing.
        speedVector.recalc(speed.scalarMul(5));
        // Wind displaces the drone without entering the stored speed. The step uses the already
        // updated speed plus the ½·a·Δt² term.
        position =
                position
                        .add(localWindSpeed.add(speed).scalarMul(timeStep))
                        .add(acceleration.scalarMul(timeStep * timeStep / 2));

        Transform3D mat = new Transform3D();
        mat.setTranslation(position);
        positionTransform.setTransform(mat);

    }

    public Vector getPosition() {
        return position;
    }

    /**
     * Calculate the total force affecting the drone
     *
     * @return The total force vector
     */
    private Vector getTotalForce() {
        Vector gravity = new Vector(0, -getGravity() * getWeight(), 0);

        // Drag is proportional to the air velocity relative to the drone, that is wind minus
        // speed, times the drag factor.
        Vector dragForce = speed.negated()
                .add(wind.getNextSpeed(getCurrentTime()))
                .scalarMul(getDrag());

        // Thrust acts along the body's +y and is rotated into world coordinates.
        Vector thrustForce = multiplyRotation(new Vector(0, thrust, 0));
        thrustVector.recalc(thrustForce);

        return gravity
                .add(dragForce)
                .add(thrustForce);
    }

    /**
     * Rotates a vector by the drone's current rotation.
     *
     * @param vector the vector which needs a rotation
     * @return a vector that has been rotated
     */
    private Vector multiplyRotation(Vector vector) {
        Matrix3f rotation = new Matrix3f();
        Transform3D trans = new Transform3D();
        rotationTransform.getTransform(trans);
        trans.getRotationScale(rotation);
        return vector.matrixMult(rotation);
    }

    /**
     * Draw the drone on to the screen
     * with a x,y and z axis represented by red,green and blue respectively
     *
     * @param transformGroup The group to which the drone body is added
     */
    private void drawDrone(TransformGroup transformGroup) {
        // The axes hang from positionTransform, so they follow the drone's position but not its
        // rotation. At scale 0.2 they span ±0.2.
        AxisAdder.AddAxis(positionTransform, 0.2);

        leftCamera.getTransformGroup().addChild(
                new Sphere(0.02f, WorldObject.getAppearance(Color.blue)));
        rightCamera.getTransformGroup().addChild(
                new Sphere(0.02f, WorldObject.getAppearance(Color.blue)));
        // Box takes half-extents, so the body is sep wide in x and z and 0.01 thick.
        Box body = new Box(getCameraSeparation() / 2, 0.005f,
                getCameraSeparation() / 2, WorldObject.getAppearance(Color.gray));
        transformGroup.addChild(body);
    }

    @Override
    public CameraImpl getLeftCamera() {
        return leftCamera;
    }

    @Override
    public CameraImpl getRightCamera() {
        return rightCamera;
    }

    @Override
    public float getCameraSeparation() {
        return configuration.getCameraSeparation();
    }

    @Override
    public float getWeight() {
        return configuration.getWeight();
    }

    @Override
    public float getGravity() {
        return configuration.getGravity();
    }

    @Override
    public float getDrag() {
        return configuration.getDrag();
    }

    @Override
    public float getMaxThrust() {
        return configuration.getMaxThrust();
    }

    @Override
    public float getMaxPitchRate() {
        return configuration.getMaxPitchRate();
    }

    @Override
    public float getMaxRollRate() {
        return configuration.getMaxRollRate();
    }

    @Override
    public float getMaxYawRate() {
        return configuration.getMaxYawRate();
    }

    @Override
    public float getX() {
        return position.getX();
    }

    @Override
    public float getY() {
        return position.getY();
    }

    @Override
    public float getZ() {
        return position.getZ();
    }

    @Override
    public float getHeading() {
        // This is a direction built from yaw and pitch. Crossing it with up gives a horizontal
        // perpendicular, and angle() is unsigned, so the result lies between 0 and 180.
        Vector3d heading = new Vector3d(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch),
                Math.sin(yaw) * Math.cos(pitch));
        heading.cross(heading, new Vector3d(0, 1, 0));

        return (float) Math.toDegrees(heading.angle(new Vector3d(1, 0, 0)));
    }

    @Override
    public float getPitch() {
        // Pitch is negated to undo the sign flip applied in setPitchRate.
        return convertPitch(-(float) Math.toDegrees(pitch));
    }

    /**
     * Converts the pitch (in degrees)
     * to the convention of degrees with a range between -90 and 90 degrees.
     *
     * @param pitch The pitch of the drone (in degrees).
     * @return The pitch inputted, converted into that range.
     */
    private float convertPitch(float pitch) {

        // The output falls in [-90, 90] only for inputs between -360 and 360. For example, -30 →
        // 330 → -30, 100 → 80 and 200 → -20. The stored angle is unwrapped, so larger values pass
        // through unchanged.
        if (pitch < 0) {
            pitch = 360 + pitch;
        }

        float result = pitch;
        if (90 <= pitch && pitch <= 270) {
            result = 180 - pitch;
        }

        if (270 <= pitch && pitch <= 360) {
            result = pitch - 360;
        }

        return result;
    }

    @Override
    public float getRoll() {
        return convertRoll((float) Math.toDegrees(roll));
    }

    /**
     * Converts the roll inputted to the convention of degrees with a
     * range between -180 and 180 degrees.
     *
     * @param roll The roll inputted (in degrees).
     * @return The roll converted into the degree convention.
     */
    private float convertRoll(float roll) {
        // Only one 360 shift is applied, so inputs within ±540 land in [-180, 180]. For example,
        // 190 becomes -170.
        float result = roll;
        if (roll < -180) {
            result = 360 + roll;
        }
        if (180 < roll) {
            result = roll - 360;
        }
        return result;
    }

    @Override
    public float getCurrentTime() {
        return time;
    }

    @Override
    public void setPitchRate(float value) {
        // NaN would pass through Math.min and Math.max unchanged, so non-finite input is turned
        // into zero first.
        if (!Float.isFinite(value)) {
            value = 0;
        }
        // The rate is clamped in degrees per second, then converted to radians and negated. With
        // max 30, an input of 45 gives -0.5236.
        pitchRate = -(float) Math
                .toRadians(Math.max(-getMaxPitchRate(), Math.min(value, getMaxPitchRate())));
    }

    @Override
    public void setRollRate(float value) {
        if (!Float.isFinite(value)) {
            value = 0;
        }
        rollRate = (float) Math
                .toRadians(Math.max(-getMaxRollRate(), Math.min(value, getMaxRollRate())));
    }

    @Override
    public void setYawRate(float value) {
        if (!Float.isFinite(value)) {
            value = 0;
        }
        // Yaw is negated like pitch. Roll keeps its sign.
        yawRate = -(float) Math
                .toRadians(Math.max(-getMaxYawRate(), Math.min(value, getMaxYawRate())));
    }

    @Override
    public void setThrust(float value) {
        if (!Float.isFinite(value)) {
            value = 0;
        }
        // The clamp is symmetric, so negative thrust down to -max is allowed.
        thrust = Math.max(-getMaxThrust(), Math.min(value, getMaxThrust()));
    }

    /**
     * Sets the {@link Autopilot} that should be used
     *
     * @param autopilot The new {@link Autopilot}
     */
    public void setAutopilot(Autopilot autopilot) {
        this.autopilot = autopilot;
    }
}
