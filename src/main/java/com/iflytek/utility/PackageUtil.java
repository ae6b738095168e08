package com.iflytek.utility; public class PackageUtil  {}
