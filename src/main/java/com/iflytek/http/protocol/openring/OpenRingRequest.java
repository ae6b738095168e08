/*
 * Builds the body of an openringordiyring call. A constructor sets the request type and the
 * register type. getContent packs the six string fields into ProtocolParams and renders them with
 * BusinessLogicalProtocol.buildContent. createRequest and createResultParser both use
 * OpenRingResultParser, so the XML reply is read into an OpenRingResult.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.RequestProtocol;

public final class OpenRingRequest extends RequestProtocol
{
    public String caller;
    public String feeType;
    public String scene;
    public String registerType;
    private String secCode;
    public String rcode;

    /**
     * Leaves caller, scene, feeType, registerType and secCode null and uses request type 104.
     * Callers must set the public fields before getContent runs.
     */
    public OpenRingRequest()
    {
        name = "openringordiyring";
        requestType = 104;
        useBackupHost = false;
    }

    /**
     * Uses request type 265 with register type "0" and no sec code. The secCode field can only be
     * set by the four-argument constructor.
     */
    public OpenRingRequest(String caller, String scene, String feeType)
    {
        name = "openringordiyring";
        requestType = 265;
        registerType = "0";
        this.caller = caller;
        this.feeType = feeType;
        this.scene = scene;
        useBackupHost = false;
    }

    /**
     * Uses the same request type 104 as the no-argument constructor, but with register type "2"
     * and the given sec code.
     */
    public OpenRingRequest(String caller, String scene, String feeType, String secCode)
    {
        name = "openringordiyring";
        requestType = 104;
        registerType = "2";
        this.caller = caller;
        this.feeType = feeType;
        this.scene = scene;
        this.secCode = secCode;
        useBackupHost = false;
    }

    @Override
    public final BaseRequest createRequest()
    {
        return new XmlRequest(name, new OpenRingResultParser(), false);
    }

    @Override
    public final String getContent()
    {
        ProtocolParams protocolparams = new ProtocolParams();
        protocolparams.addStringParam("registertype", registerType);
        protocolparams.addStringParam("caller", caller);
        // rcode is set by none of the constructors, so it is sent only if a caller assigned the
        // public field first.
        protocolparams.addStringParam("rcode", rcode);
        protocolparams.addStringParam("scene", scene);
        protocolparams.addStringParam("seccode", secCode);
        protocolparams.addStringParam("feetype", feeType);
        return BusinessLogicalProtocol.buildContent(protocolparams);
    }

    @Override
    public final XmlResultParser createResultParser()
    {
        return new OpenRingResultParser();
    }
}
