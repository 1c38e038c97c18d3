/*
 * Drives particle bursts with the Leonids ParticleSystem, splitting one effect across several
 * ParticleSystem instances. A constructor builds and configures the systems: either from caller
 * drawables and motion values, or two default ball systems. Then emitAt starts continuous emission
 * or moves its point, stopEmitting ends it, and emmitOnce fires a single burst from a view. The
 * startedEmitting flag is shared by emitAt and stopEmitting and is only read and written inside
 * runnables posted to the UI thread. emmitEverywhere reconfigures the existing systems to a full
 * circle.
 */
package com.belvaria.vtwhitelabel.helpers;

import android.app.Activity;
import android.view.View;

import com.plattysoft.leonids.ParticleSystem;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;

public class ParticleHelper
{
    /**
     * One system per drawable; particle counts and emission rates are divided evenly among them.
     */
    protected ParticleSystem[] particleSystems;

    private final long PARTICLE_LIFETIME = 1500;
    /**
     * 315 to 405 degrees spans 90 degrees across the zero angle.
     */
    private final int EMIT_START_ANGLE = 315;
    private final int EMIT_END_ANGLE = 405;
    private final int NUMBER_OF_PARTICLES = 300;
    private final int EMIT_PARTICLES_PER_SECOND = 600;
    private final float PARTICLE_MIN_SPEED = 0.1f;
    private final float PARTICLE_MAX_SPEED = 0.45f;
    private final float PARTICLE_MIN_SCALE = 0.02f;
    private final float PARTICLE_MAX_SCALE = 0.2f;

    private boolean startedEmitting;

    /**
     * Used to init the particlesystems before setting the emitter
     * Must follow with calling emitAt method, use this if you want different motion properties than default
     */
    public ParticleHelper(int[] aDrawableResIds, int aMinAngle, int aMaxAngle, float aMinSpeed, float aMaxSpeed, long aTimeToLive, int aNumberOfParticles, Activity aContext)
    {
        particleSystems = new ParticleSystem[aDrawableResIds.length];
        // Integer division splits the total evenly and drops any remainder. For example, 300
        // particles over 4 drawables gives 75 each, and 301 would also give 75.
        int lPieceOfParticles = aNumberOfParticles / aDrawableResIds.length;
        for(int i = 0; i < aDrawableResIds.length; i++)
        {
            particleSystems[i] = new ParticleSystem(aContext, lPieceOfParticles, aDrawableResIds[i], aTimeToLive);
            initParticleSystem(particleSystems[i], aMinAngle, aMaxAngle, aMinSpeed, aMaxSpeed);
        }

        startedEmitting = false;
    }

    /**
     * Called when you want to init emitter exactly on the desired coordinates.
     * You must call emitAt to emit the particles afterwards
     */
    public ParticleHelper()
    {
        // The default setup is two systems of 300 >> 1 = 150 particles each, using the ball
        // drawable with a 1500 ms lifetime in outer_layout. It then gives both the default
        // 90-degree spread and speeds.
        createParticleSystems();

        // Set explosion direction and power
        initParticleSystem(particleSystems[0], EMIT_START_ANGLE, EMIT_END_ANGLE, PARTICLE_MIN_SPEED, PARTICLE_MAX_SPEED);
        initParticleSystem(particleSystems[1], EMIT_START_ANGLE, EMIT_END_ANGLE, PARTICLE_MIN_SPEED, PARTICLE_MAX_SPEED);

        startedEmitting = false;

    }

    private void createParticleSystems()
    {
        particleSystems = new ParticleSystem[2];

        particleSystems[0] = new ParticleSystem(EngineGlobals.iRootActivity, NUMBER_OF_PARTICLES >> 1, R.drawable.com_ball_ico, PARTICLE_LIFETIME, R.id.outer_layout);
        particleSystems[1] = new ParticleSystem(EngineGlobals.iRootActivity, NUMBER_OF_PARTICLES >> 1, R.drawable.com_ball_ico, PARTICLE_LIFETIME, R.id.outer_layout);

    }

    /**
     * Scale range, fade, initial rotation and spin are the same for every system. The fade always
     * lasts PARTICLE_LIFETIME; only angle and speed vary per call.
     */
    private void initParticleSystem(ParticleSystem aParticleSystem, int aMinAngle, int aMaxAngle, float aMinSpeed, float aMaxSpeed)
    {
        // Set particle scale range
        aParticleSystem.setScaleRange(PARTICLE_MIN_SCALE, PARTICLE_MAX_SCALE);

        // Set explosion direction and power
        aParticleSystem.setSpeedModuleAndAngleRange(aMinSpeed, aMaxSpeed, aMinAngle, aMaxAngle);

        aParticleSystem.setFadeOut(PARTICLE_LIFETIME);

        // front emitter fade
        aParticleSystem.setInitialRotationRange(0, 89);

        //Random rotation
        aParticleSystem.setRotationSpeed(0.5f);
    }

    /**
     * Starts emitting the particles
     */
    public void emitAt(final int aXPosition, final int aYPosition)
    {
        // The first call after construction or after stopEmitting starts emission at the given
        // point. Later calls only move the emit point. Each system emits 600 divided by the number
        // of systems per second, so 300 each for the default pair.
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Detonate
                final boolean lWasStarted = startedEmitting;
                for (int i = 0; i < particleSystems.length; ++i)
                {
                    if (!lWasStarted)
                    {
                        // Set explosion position (location of the touch with offset to the "center" of burst)
                        particleSystems[i].emit(aXPosition, aYPosition, EMIT_PARTICLES_PER_SECOND / particleSystems.length);
                        startedEmitting = true;
                    }
                    else
                    {// Set explosion position (location of the touch with offset to the "center" of burst)
                        particleSystems[i].updateEmitPoint(aXPosition, aYPosition);
                    }
                }
            }
        });
    }

    public void stopEmitting()
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Skipped when nothing is emitting. Resetting the flag lets the next emitAt start
                // a new emission.
                if (startedEmitting)
                {
                    for (int i = 0; i < particleSystems.length; ++i)
                    {
                        particleSystems[i].stopEmitting();
                        particleSystems[i].stopEmitting();
                    }
                    startedEmitting = false;

                }
            }
        });
    }

    /**
     * Emits everywhere (360 degrees)
     */
    public void emmitEverywhere(float aMinSpeed, float aMaxSpeed)
    {
        // Gives every system the full 0-360 degree range with the new speeds while keeping scale,
        // fade and rotation. It is applied directly, not posted to the UI thread.
        for (int i = 0; i < particleSystems.length; i++)
        {
            initParticleSystem(particleSystems[i], 0, 360, aMinSpeed, aMaxSpeed);
        }
    }

    public void emmitOnce(final int aNumOfParticles, final View aTargetView)
    {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Detonate
                for (int i = 0; i < particleSystems.length; ++i)
                {
                    // The requested count is split across the systems by integer division. For
                    // example, 100 over the default 2 systems gives 50 bursts each, and 1 gives 0
                    // to each.
                    particleSystems[i].oneShot(aTargetView, aNumOfParticles / particleSystems.length);
                }
            }
        });
    }


}
