package com.iflytek.utility; public class ContactList  {}
