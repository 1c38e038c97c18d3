/*
 * Keeps a fixed pool of 800 point particles in one interleaved float buffer and hands them to a
 * shader as vertex attributes. setup writes every particle's start position, random color, outward
 * direction, lifetime and age rate. update advances one shared time counter, and draw binds slices
 * of the buffer plus that time and the generator position, then issues a single point draw. The
 * generator location sits in its own three-float buffer, so moving the source never rewrites the
 * particle data. draw sends whatever setup last wrote.
 */
package com.belvaria.vtappengine.opengl.particles;

import android.opengl.GLES20;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

public class ParticleManager {
    float nTimeCounter = 0.0f;
    /**
     * Floats per particle: 0-2 start position, 3-5 RGB color, 6-8 direction, 9 lifetime, 10 age
     * modifier. The buffer offsets in draw depend on this layout.
     */
    static final int PARTICLE_SIZE = 11;
    static final int NUM_PARTICLES = 800;
    /**
     * 11 * 800 = 8800 floats, all particles back to back.
     */
    float fVertices[] = new float[PARTICLE_SIZE * NUM_PARTICLES];
    float particleGeneratorLocation[] = new float[3];
    FloatBuffer vertexBuffer;
    Random gen;
    FloatBuffer particleGeneratorBuffer;
    /**
     * Scales the frame delta into shader time. For example, a delta of 16 adds 0.016 to
     * nTimeCounter.
     */
    private float particleSpeed = 0.001f;
    public ParticleManager() {
        this.gen = new Random(System.currentTimeMillis());
        // Direct, native-order buffers at 4 bytes per float, as GLES20 needs for client-side
        // attribute arrays.
        this.vertexBuffer = ByteBuffer.allocateDirect(this.fVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.particleGeneratorBuffer = ByteBuffer.allocateDirect(this.particleGeneratorLocation.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }


    public void createParticles(int nTotalParticles) {

    }

    /**
     * fRadius grows by 0.000625 per particle, so particle i gets a direction of length
     * (i+1)*0.000625, reaching 800*0.000625 = 0.5 for the last one. Each direction uses a random
     * whole-degree angle from 0 to 359, so the particles spread outward at different speeds.
     */
    public void setup(float fStartX, float fStartY, float fStartZ) {
        float fRadius = 0.0f;
        int nAngle;
        for (int i = 0; i < NUM_PARTICLES; i++) {
            fRadius += 0.000625f;
            nAngle = (int) (this.gen.nextFloat() * 360.0f);
            //start x,y,z
            this.fVertices[(i * PARTICLE_SIZE) + 0] = fStartX;
            this.fVertices[(i * PARTICLE_SIZE) + 1] = fStartY;
            this.fVertices[(i * PARTICLE_SIZE) + 2] = fStartZ;

            //compute our color
            this.fVertices[(i * PARTICLE_SIZE) + 3] = this.gen.nextFloat();
            this.fVertices[(i * PARTICLE_SIZE) + 4] = this.gen.nextFloat();
            this.fVertices[(i * PARTICLE_SIZE) + 5] = this.gen.nextFloat();


            //x and y vector directions
            this.fVertices[(i * PARTICLE_SIZE) + 6] = (float) (fRadius * Math.cos(Math.toRadians(nAngle)));
            this.fVertices[(i * PARTICLE_SIZE) + 7] = (float) (fRadius * Math.sin(Math.toRadians(nAngle)));
            //z vector direction
            this.fVertices[(i * PARTICLE_SIZE) + 8] = this.gen.nextFloat() - 0.5f;

            //Particle lifetime
            this.fVertices[(i * PARTICLE_SIZE) + 9] = MiscUtils.rnd(0.5f, 1f);
            //Modifier to age
            this.fVertices[(i * PARTICLE_SIZE) + 10] = MiscUtils.rnd(0.08f, 0.1f);
        }


        this.particleGeneratorLocation[0] = fStartX;
        this.particleGeneratorLocation[1] = fStartY;
        this.particleGeneratorLocation[2] = fStartZ;


        // Rewinding to 0 makes draw, or a later setup, start at the first particle.
        this.vertexBuffer.put(this.fVertices).position(0);
        this.particleGeneratorBuffer.put(this.particleGeneratorLocation).position(0);
    }

    /**
     * clear resets the position to 0 before each put, so when the method ends the buffer holds x,
     * y, z at indices 0-2 and is rewound for draw.
     */
    public void updateParticlePosition(float x, float y, float z) {
        this.particleGeneratorLocation[0] = x;
        this.particleGeneratorLocation[1] = y;
        this.particleGeneratorLocation[2] = z;

        this.particleGeneratorBuffer.clear();
        this.particleGeneratorBuffer.put(this.particleGeneratorLocation).position(0);
        this.particleGeneratorBuffer.clear();

        this.particleGeneratorLocation[0] = x;
        this.particleGeneratorLocation[1] = y;
        this.particleGeneratorLocation[2] = z;
        this.particleGeneratorBuffer.put(this.particleGeneratorLocation).position(0);
    }

    /**
     * The counter only grows. The vertex shader wraps it per particle, so the animation repeats
     * instead of ending.
     */
    public void update() {
        this.nTimeCounter += EngineGlobals.deltaTime * this.particleSpeed;
    }

    /**
     * Every attribute uses a stride of 44 bytes (11 floats), and the buffer's float position
     * selects the field: 0 for position, 3 for color, 6 for direction, 9 for lifetime and 10 for
     * age.
     */
    public void draw(int iPosition, int iMove, int iTimes
            , int iColor, int iLife, int iAge, int iPosition2) {

        //***************SEND VERTEX POSITIONS *********/
        this.vertexBuffer.position(0);
        //x,y,z tells the proper offset of where our vertex attribute is
        GLES20.glVertexAttribPointer(iPosition, 3, GLES20.GL_FLOAT, false, (PARTICLE_SIZE * 4), this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(iPosition);

        //********************SEND COLORS *******************/
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(iColor, 3, GLES20.GL_FLOAT, false, (PARTICLE_SIZE * 4), this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(iColor);


        //**************SEND VECTOR DIRECTION *************/
        this.vertexBuffer.position(6);
        GLES20.glVertexAttribPointer(iMove, 3, GLES20.GL_FLOAT, false, (PARTICLE_SIZE * 4), this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(iMove);

        //**************SEND LIFETIME*****************/
        this.vertexBuffer.position(9);
        GLES20.glVertexAttribPointer(iLife, 1, GLES20.GL_FLOAT, false, (PARTICLE_SIZE * 4), this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(iLife);

        //**************SEND AGE MODIFIER*****************/
        this.vertexBuffer.position(10);
        GLES20.glVertexAttribPointer(iAge, 1, GLES20.GL_FLOAT, false, (PARTICLE_SIZE * 4), this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(iAge);

        //***************SEND TIME *******************/
        GLES20.glUniform1f(iTimes, this.nTimeCounter);

        //****************SEND BURSTSOURCE***********/
        this.particleGeneratorBuffer.position(0);
        // With the array disabled, the constant set by glVertexAttrib3fv applies to every point,
        // so all particles share one generator offset.
        GLES20.glDisableVertexAttribArray(iPosition2);
        GLES20.glVertexAttrib3fv(iPosition2, this.particleGeneratorBuffer);


        // One point per particle, so 800 vertices read from the interleaved buffer.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, NUM_PARTICLES);
    }
}
