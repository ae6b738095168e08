package com.iflytek.utility; public class NetUtils  {}
