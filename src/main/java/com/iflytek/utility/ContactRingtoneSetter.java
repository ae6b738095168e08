package com.iflytek.utility; public class ContactRingtoneSetter  {}
