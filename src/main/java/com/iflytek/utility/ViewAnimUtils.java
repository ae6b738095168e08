package com.iflytek.utility; public class ViewAnimUtils  {}
