package com.ixronia.dotdot.blast

import com.cocos.lib.CocosActivity

/**
 * The game screen: the engine's activity, which runs the game itself.
 */
class Blast : CocosActivity()
