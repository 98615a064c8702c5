package com.talradex.moss.gameobjects

//base parameters shared by all trophies
open class TrophyParams(val id: String, val caption: String, val iconTexture: String)
