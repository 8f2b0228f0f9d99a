package com.evtaro.stub;
class TariffHandlers { static void register(final CoreServer core) { } }
