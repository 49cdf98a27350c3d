/* Stand-in for GameAnalytics' native library: HexApp loads libGameAnalytics.so at start; the Java
   stand-in in stubs/ sends nothing, so the library only has to exist and load. */
int gameanalytics_stub(void) { return 0; }
