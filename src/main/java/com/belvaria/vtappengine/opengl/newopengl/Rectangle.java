package com.belvaria.vtappengine.opengl.newopengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.belvaria.vtappengine.opengl.GLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Class to display a simple square shape
 * <p/>
 * This class should be extended to do more interesting things
 */
public class Rectangle {
    public static final String TAG = Rectangle.class.getSimpleName();
    public static final float DEFAULT_RECTANGLE_Z = 2f;
    public static final float DEFAULT_RECTANGLE_SCALE = 1f;
    /**
     * Three floats (x, y, z) per vertex; the vertex stride and glVertexAttribPointer both depend
     * on this value.
     */
    static final int COORDS_PER_VERTEX = 3;
    //x,y & z co-ordinates of the shape
    private float glX = 0;
    private float glY = 0;
    private float glZ = DEFAULT_RECTANGLE_Z;
    //Scale of the rectangle
    private float scale = DEFAULT_RECTANGLE_SCALE;
    //Opacity of the rectangle
    private float opacity = 1;
    private float rotationZScale = DEFAULT_RECTANGLE_SCALE;
    //this rotates the rectangle on the y axis
    private float rotationYAngle = 0;
    /**
     * Half extents: the quad spans -width..width and -height..height, so a value of 1 gives a side
     * of 2.
     */
    protected float width = 1f; // center to left/right side
    protected float height = 1f; // center to top/bottom
    private float squareCoords[];
    /**
     * Two triangles, V1-V2-V3 and V1-V3-V4, share the V1-V3 diagonal to make the quad.
     */
    protected final short drawOrder[] = {0, 1, 2, 0, 2, 3}; // order to draw vertices
    private float transform[] = new float[16]; //Matrix to apply the movement transformations to
    private float mRotationMatrix[] = new float[16];
    private float scaleMatrix[] = new float[16];//Matrix to apply the scaling to
    private float finalMatrix[] = new float[16]; //Matrix used internally to calculate the final matrix to apply to the object
    /**
     * Three floats of 4 bytes each, so 12 bytes from one vertex to the next.
     */
    private int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per vertex
    private FloatBuffer vertexBuffer;
    protected ShortBuffer drawListBuffer;
    private float[] color;
    protected boolean draw = true;
    private RectangleParameters rectangleParameters;

    /**
     * Sets up the rectangle, it uses White as the default colour
     * The rectangle is displayed with it's center at the point glZ on the z axis
     *
     */
    public Rectangle() {
        this.init();
        this.setRectangleColor(android.R.color.white);
    }

    /**
     * Does not call init, so the vertex and index buffers stay null until a subclass calls init
     * after setting width and height, as TexturedRectangle does.
     */
    public Rectangle(RectangleParameters rectangleParameters) {
        this.rectangleParameters = rectangleParameters;
        this.setRectangleColor(android.R.color.white);
    }

    /**
     * Each call multiplies width and height by worldSize again. The vertices are rebuilt after
     * that scaling, so they are in world units. With worldSize 4 a width of 1 becomes 4, and
     * rotationZScale becomes 0.25.
     */
    protected void init() {
        this.initSquareCoordinates();
        float worldSize = GLESHelper.getViewDistanceFromCamera(this.glZ);
        this.width = this.width * worldSize;
        this.height = this.height * worldSize;
        this.initVertices();
        this.rotationZScale = 1f / worldSize;

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb;
        // Four bytes per float: 12 floats need 48 bytes.
        bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        // GL reads this direct buffer as raw memory, so it has to use the device's native byte
        // order.
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(squareCoords);
        // Rewind so GL reads from the first vertex, not from the end of the put.
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb;
        // Two bytes per short: 6 indices need 12 bytes.
        dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);
    }

    protected void initVertices() {
        this.squareCoords = new float[]{
                -this.width, this.height, 0.0f,   // top left (V1)
                -this.width, -this.height, 0.0f,   // bottom left (V2)
                this.width, -this.height, 0.0f,   // bottom right (V3)
                this.width, this.height, 0.0f}; // top right (V4)
    }

    protected void initSquareCoordinates() {
        squareCoords = new float[]{
                -width, height, 0.0f,   // top left (V1)
                -width, -height, 0.0f,   // bottom left (V2)
                width, -height, 0.0f,   // bottom right (V3)
                width, height, 0.0f}; // top right (V4)
    }


    /**
     * drawAnimations runs first so any change it makes to position, scale or opacity shows in this
     * same frame. Nothing is drawn while draw is false.
     */
    public void draw(float[] mViewMatrix, GLRenderer renderer) {
        if (this.draw) {
            this.drawAnimations();

            //transform the current matrix to the world location specified
            Matrix.setIdentityM(this.transform, 0);
            // Overwrites transform with mViewMatrix translated by glX, glY, glZ; the identity set
            // just above does not survive.
            Matrix.translateM(transform, 0, mViewMatrix, 0, this.glX, this.glY, this.glZ);

            //Set the scale and the rotation
            Matrix.setIdentityM(this.scaleMatrix, 0);
            // Depth is scaled by rotationZScale (1/worldSize). After the Y rotation, the x extent
            // turned into z shrinks by the same factor width was grown by.
            Matrix.scaleM(scaleMatrix, 0, this.transform, 0, this.scale, this.scale, this.rotationZScale);
            Matrix.setRotateM(mRotationMatrix, 0, this.rotationYAngle, 0f, 1f, 0f);
            // final = scale * rotation, so each vertex is rotated about Y first, then scaled,
            // translated and viewed.
            Matrix.multiplyMM(finalMatrix, 0, scaleMatrix, 0, mRotationMatrix, 0);

            // Prepare the triangle coordinate data
            GLES20.glVertexAttribPointer(renderer.mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            // Set color for drawing the triangle
            GLES20.glUniform4fv(renderer.mColorHandle, 1, color, 0);
            //Set the opacity
            GLES20.glUniform1f(renderer.mOpacityHandle, opacity);
            //Send the translation matrix to the shader
            GLES20.glUniformMatrix4fv(renderer.mMVPMatrixHandle, 1, false, this.finalMatrix, 0);
            GLESHelper.checkGlError("glUniformMatrix4fv", renderer.glProgram);
            this.drawTextures(renderer);
        }
    }

    protected void drawTriangles() {
        // Draw the triangles
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, this.drawListBuffer);
    }

    protected void drawTextures(GLRenderer renderer) {
        // 0 tells the shader to use the flat colour instead of a texture.
        GLES20.glUniform1f(renderer.mDrawTexture, 0.0f);
        //We will not draw the front of the texture so we need to cull the front face.
        GLES20.glCullFace(GLES20.GL_FRONT);
        this.drawTriangles();
    }

    /**
     * Move the rectangle to the given x and y screen co-ordinates
     *
     * @param screenX
     * @param screenY
     */
    public void moveToScreenCoordinates(float screenX, float screenY) {
        // Converts at the rectangle's own depth so the point lands on the plane the quad is drawn
        // in.
        float indicatorStartingGlKiloXYZ[] = GLESHelper.convertScreenToGLWorldCoordinates(screenX, screenY, this.glZ);
        //get the top left corner
        glX = indicatorStartingGlKiloXYZ[0] + this.width;
        glY = indicatorStartingGlKiloXYZ[1] - this.height;
    }


    public void setRotation(float rotationYAngle) {
        this.rotationYAngle = rotationYAngle;
    }


    /**
     * Takes a colour resource id, not a colour value; the result is sent with glUniform4fv, so it
     * must hold four floats.
     */
    public void setRectangleColor(int colorResourceId) {
        this.color = GLESHelper.convertColourFromResource(colorResourceId);
    }

    protected void drawAnimations() {
        //By default there are no animations to draw. Meant to be overridden in sub classes.
    }


    public float getScale() {
        return this.scale;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }


    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public RectangleParameters getRectangleParameters() {
        return this.rectangleParameters;
    }
}
