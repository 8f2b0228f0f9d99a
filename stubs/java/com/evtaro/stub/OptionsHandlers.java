package com.evtaro.stub;
class OptionsHandlers { static void register(final CoreServer core) { } }
