package com.iflytek.utility.settermanager; public interface RingSetterListener  {}
