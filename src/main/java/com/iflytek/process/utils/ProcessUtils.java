package com.iflytek.process.utils; public class ProcessUtils  {}
