package com.iflytek.utility; public class RingtoneSetHelper  {}
