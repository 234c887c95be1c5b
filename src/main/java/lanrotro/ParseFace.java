/*
 * Holds one triangle of a world object as three vertex indices plus an RGB colour kept as ints in
 * 0–255, since the parser masks each read byte with 0xFF.
 */
package lanrotro;

import javax.vecmath.Color3f;

class ParseFace {
    /**
     * Indices into the owning object's vertex list; ParseObject looks them up in reverse order, 3,
     * 2, 1.
     */
    private final int vertex1;
    private final int vertex2;
    private final int vertex3;
    private final int red;
    private final int green;
    private final int blue;
    
    public ParseFace(int vertex1, int vertex2, int vertex3, int red, int green,
                     int blue) {
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
        this.vertex3 = vertex3;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
    
    public int getVertex1() {
        return vertex1;
    }

    public int getVertex2() {
        return vertex2;
    }

    public int getVertex3() {
        return vertex3;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    /**
     * Divides each component by 255, so 255 gives 1.0 and 128 gives about 0.502.
     */
    public Color3f getColor() {
        return new Color3f(red / (float) 0xFF, green / (float) 0xFF,
                           blue / (float) 0xFF);
    }
}
