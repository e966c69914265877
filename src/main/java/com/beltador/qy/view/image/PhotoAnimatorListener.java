/*
 * Callbacks for the start, each value step and the end of a photo animation; the nested class
 * gives empty bodies so callers override only what they need.
 */
package com.beltador.qy.view.image;

public interface PhotoAnimatorListener
{
    void onAnimatorStart();

    void onAnimatorValueChange(float value);

    void onAnimatorEnd();

    class SimplePhotoAnimatorListener implements PhotoAnimatorListener
    {

        @Override
        public void onAnimatorStart()
        {

        }

        @Override
        public void onAnimatorValueChange(float value)
        {

        }

        @Override
        public void onAnimatorEnd()
        {

        }
    }
}
