package com.talradex.moss

/** Extra data attached to a model instance. */
data class ModelInstanceData(val aoTexture: Int)
