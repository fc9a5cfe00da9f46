package com.xj.saplingwalk.data

/** The review switch from /huawei/switchStatus: state 1 is review mode. */
class HwStateEntity(val state: Int)
