// Stand-in for the maker's speech SDK init callback (com.iflytek.cloud.InitListener).
package com.iflytek.cloud;

public interface InitListener
{
    void onInit(int code);
}
