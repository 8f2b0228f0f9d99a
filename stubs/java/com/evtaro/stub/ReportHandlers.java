package com.evtaro.stub;
class ReportHandlers { static void register(final CoreServer core) { } }
