package com.iflytek.utility; public class FileModifiedComparator  {}
