package com.iflytek.share; public class AuthorizeBaseInvoker  {}
