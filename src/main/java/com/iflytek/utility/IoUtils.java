package com.iflytek.utility; public class IoUtils  {}
