package com.valvolio.filexpert.plugins.googledrive;

import obbetra.filexpertcore.transmitserver.TransmitServerBase;

public class GoogleServer extends TransmitServerBase {
    @Override
    protected int getServletPrefix() {
        return 4100;
    }

    @Override
    protected int getPort() {
        return 10012;
    }

    @Override
    protected int getSecurePort() {
        return 10014;
    }
}
