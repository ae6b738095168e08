package com.iflytek.utility; public class ContactListHelper  {}
