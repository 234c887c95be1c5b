/*
 * Gives each world object a single BranchGroup. Subclasses fill it with addChildGroup while it is
 * still detached, addUniverse makes it live, and removeObject detaches it again. The static
 * getAppearance helpers build flat, single-coloured appearances for the subclasses' shapes.
 */
package testbed.world_objects;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Node;
import javax.vecmath.Color3f;

/**
 * An object of the world with its own branch of the scene graph.
 */
public abstract class WorldObject {
    private final BranchGroup branch = new BranchGroup();

    protected WorldObject() {
        // Lets removeObject take the branch out of a live scene.
        branch.setCapability(BranchGroup.ALLOW_DETACH);
    }

    /**
     * Adds a node to this object's branch. Must be called before the branch is live.
     */
    protected void addChildGroup(Node node) {
        branch.addChild(node);
    }

    /**
     * Makes this object live in the given universe.
     */
    public void addUniverse(SimpleUniverse universe) {
        universe.addBranchGraph(branch);
    }

    /**
     * Takes this object out of the live scene again.
     */
    public void removeObject() {
        // This relies on the ALLOW_DETACH capability set in the constructor; Java 3D only lets
        // capabilities be set before a branch is live.
        branch.detach();
    }

    public static Appearance getAppearance(Color color) {
        return getAppearance(new Color3f(color));
    }

    /**
     * An unlit appearance of one plain colour.
     */
    public static Appearance getAppearance(Color3f color) {
        Appearance appearance = new Appearance();
        // With SHADE_FLAT and no Material set, the colour is drawn as given, with no lighting.
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        return appearance;
    }
}
