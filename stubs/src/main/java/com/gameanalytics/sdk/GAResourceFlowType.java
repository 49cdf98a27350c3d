// Stand-in for the GameAnalytics SDK's resource flow type.
package com.gameanalytics.sdk;

public enum GAResourceFlowType { GAResourceFlowTypeSource, GAResourceFlowTypeSink }
