/*
 * Turns the result of a reader request into calls to hooks that subclasses implement. A success
 * result whose card response failed goes to onStatus with its status word. A successful one is
 * filtered into TLV tags by a TagProcessor and passed to onTags, and a filtering failure goes to
 * onParseFailure instead. Error results, and results of any other type, go to onError. The
 * constructor reads settings and reader handles from the hub's controller, which must be a
 * ReaderController. submit builds a follow-up request through createRequest, hands it to the hub
 * and then notifies the listener saved by handle.
 */
package com.s.processing;

import com.s.bytes.ByteUtils;
import com.s.callback.CompletionListener;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.data.ReaderSettings;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.handler.ResponseHandler;
import com.s.logging.SdkLogger;
import com.s.parsing.TlvParser;
import com.s.request.ReaderRequest;
import com.s.request.ReaderResult;
import com.s.response.CardResponse;
import com.s.results.ErrorResult;
import com.s.results.SuccessResult;
import com.s.gw.Hub;
import com.s.session.ReaderSession;
import com.s.status.ReaderError;

import java.util.List;

public abstract class BaseResponseHandler implements ResponseHandler {
    private final TagProcessor connector;
    public CardResponse cardResponse;
    public CompletionListener listener;
    public ReaderRequest request;
    public ReaderHandle deviceConfig;
    public ReaderHandle appSettings;
    public ReaderSettings billingConfig;
    public ReaderHandle dataManager;
    public SdkLogger logger = SdkLogger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    public Hub hub;
    public ReaderSession session;


    /**
     * The hub's controller is cast to ReaderController on each read, so a hub with any other
     * controller type fails here with a ClassCastException; the TagProcessor shares the data
     * manager and device config handle read here.
     */
    public BaseResponseHandler(Hub content, TlvParser connecter) {
        super();
        this.hub = content;
        this.billingConfig = ((ReaderController) content.getController()).settings;
        this.dataManager = ((ReaderController) this.hub.getController()).getDataManager();
        this.appSettings = ((ReaderController) this.hub.getController()).getPrimaryReader();
        this.deviceConfig = ((ReaderController) this.hub.getController()).getDeviceConfig();
        this.connector = new TagProcessor(this.dataManager, this.deviceConfig, connecter);
    }

    @Override
    public final void handle(ReaderRequest request, ReaderSession session, CompletionListener connecter) {
        // These fields are set before any hook runs, so hooks and submit can read listener,
        // request and session; each call to handle overwrites them.
        this.listener = connecter;
        this.request = request;
        this.session = session;
        ReaderResult result = request.getResult();
        if (result instanceof SuccessResult) {
            this.cardResponse = ((SuccessResult) result).response;
            if(!cardResponse.success){
                // The status word bytes are converted to an int and then narrowed to a short; a
                // null status word is reported as 0.
                this.onStatus(cardResponse.statusWord != null ? (short) ByteUtils.toInt(cardResponse.statusWord) : (short) 0);
            }else {
                List<TlvNode> tags;
                try {
                    // Any exception from filtering, including a ParseException for a tag already
                    // held by the data manager, ends handling through onParseFailure, and onTags
                    // is not called.
                    tags = this.connector.filterTags(this.cardResponse);
                } catch (Exception e) {
                    this.onParseFailure();
                    return;
                }
                this.onTags(tags);
            }
        }
        else if (result instanceof ErrorResult) {
            this.onError(((ErrorResult) result).error);
        }
        else {
            // A result that is neither a SuccessResult nor an ErrorResult is reported as a
            // transmission error.
            this.onError(ReaderError.TRANSMISSION_ERROR);
        }
    }

    /**
     * Needs handle to have run first so that listener is set; onComplete runs only after
     * hub.submit returns, so an exception from submit skips it.
     */
    protected final void submit(TlvMap tlvMap, boolean flag) {
        hub.submit(createRequest(tlvMap, flag));
        listener.onComplete();
    }

    public abstract void onTags(List<TlvNode> tags);

    public abstract void onParseFailure();

    public abstract ReaderRequest createRequest(TlvMap tlvMap, boolean flag);

    public abstract void onError(ReaderError error);

    public abstract void onStatus(short status);
}
