/*
 * Binds the generic list response base to SizeBean items without adding members.
 */
package com.lorvarex.mfoot.Base.Bean

import com.lorvarex.mfoot.Base.Core.BaseListRespose

class SizeListBean :BaseListRespose<SizeBean>()
