package com.beltador.qy.view;

import android.animation.Animator;

/**
 * Empty implementation of every Animator callback, so subclasses override only the ones they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener
{

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {

    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }
}
