/*
 * A hiker figure whose pole animations run alongside the base man animation. setup creates one
 * controller per pole, update advances both by the frame delta, and the state setters unpause the
 * poles when running and pause them when jumping or waving arms.
 */
package com.talradex.moss.gameobjects

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.talradex.moss.AnimationController
import com.talradex.moss.Scene

open class ManWithPoles(id: String, scene: Scene) : Man(id, scene)
{
  override val animation = HikerAnimation()

  protected class HikerAnimation : Man.Animation()
  {
    // Created in setup, which must run before update or any state setter touches these
    // controllers.
    private lateinit var movePoleL: AnimationController
    private lateinit var movePoleR: AnimationController

    override fun setup(modelInstance: ModelInstance)
    {
      super.setup(modelInstance)
      movePoleL = AnimationController(modelInstance)
      movePoleL.setAnimation("move pole L", -1)
      movePoleR = AnimationController(modelInstance)
      movePoleR.setAnimation("move pole R", -1)
    }

    override fun update()
    {
      super.update()
      movePoleL.update(Gdx.graphics.deltaTime)
      movePoleR.update(Gdx.graphics.deltaTime)
    }

    override fun setToRunning()
    {
      super.setToRunning()
      movePoleL.paused = false
      movePoleR.paused = false
    }

    override fun setToJumping()
    {
      super.setToJumping()
      movePoleL.paused = true
      movePoleR.paused = true
    }

    override fun setToArmsWaving()
    {
      super.setToArmsWaving()
      movePoleL.paused = true
      movePoleR.paused = true
    }
  }
}
