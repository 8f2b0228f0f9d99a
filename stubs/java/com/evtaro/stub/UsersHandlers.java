package com.evtaro.stub;
class UsersHandlers { static void register(final CoreServer core) { } }
