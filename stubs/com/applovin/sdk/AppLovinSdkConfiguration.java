// Stand-in for the AppLovin SDK's configuration: nothing reads it here.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
