/*
 * Describes a purchasable blimp by its object id and owns the BlimpEngineParams used for it. The
 * setters write into those params and return the item itself, so a catalogue entry can be
 * configured in one chained expression.
 */
package com.talradex.moss.gameobjects

class BlimpStoreItem(
        id: String,
        name: String,
        description: String,
        pricePoints: Int,
        val blimpObjectId: String,
        actionLabel: String) :
        PointsStoreItem(
                id,
                name,
                "hex blimp",
                description,
                pricePoints,
                actionLabel)
{
    //
    // general
    //

    override var multiplePurchasesAllowed: Boolean = false
        /**
         * The private setter keeps this false, so each blimp can be bought only once.
         */
        private set
    override val stateIcon = StoreItem.StateIconType.tick


    //
    // engine and physical params
    //

    val blimpEngineParams = BlimpEngineParams()

    fun setExplosionVelThresholdPerc(thresholdPerc: Float): BlimpStoreItem {
        blimpEngineParams.explosionVelThresholdPerc = thresholdPerc
        return this
    }

    fun setFwdForce(max: Float): BlimpStoreItem {
        blimpEngineParams.fwdForceMax = max
        return this
    }

    /**
     * Sets the rotation force ceiling and the per-step amounts by which the force grows and
     * shrinks.
     */
    fun setRotForce(max: Float, incStep: Float, decStep: Float): BlimpStoreItem {
        blimpEngineParams.rotForceMax = max
        blimpEngineParams.rotForceStepInc = incStep
        blimpEngineParams.rotForceStepDec = decStep
        return this
    }
}
