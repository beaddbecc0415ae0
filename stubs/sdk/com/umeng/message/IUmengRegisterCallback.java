// Stand-in for the Umeng push SDK (no registry serves it): the registration callback.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
