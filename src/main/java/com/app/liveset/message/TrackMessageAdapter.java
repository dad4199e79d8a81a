package com.app.liveset.message;

import com.app.Logger;
import com.app.liveset.proposal.ProposeFlag;
import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.o;
import com.google.b.p;
import com.google.b.s;
import com.google.b.t;

import java.lang.reflect.Type;

/**
 * Maps ServiceMessage to and from JSON with "type" set to either "message" or "service".
 */
public class TrackMessageAdapter implements k, t<ServiceMessage> {
    public static final String TAG = TrackMessageAdapter.class.getSimpleName();

    @Override
    public Object b(l json, Type typeOfT, j context) throws p {
        return fromJson(json, typeOfT, context);
    }

    @Override
    public l a(ServiceMessage src, Type typeOfSrc, s context) {
        // Dispatch happens on getType first; the cast to TextMessage or TypedMessage relies on
        // that value.
        switch (src.getType()) {
            case 2:
                o json = new o();
                TextMessage text = (TextMessage) src;
                json.a("type", "message");
                json.a("message", text.getText());
                return json;
            case 1:
                o json2 = new o();
                json2.a("type", "service");

                TypedMessage tm = (TypedMessage) src;
                o blob = new o();
                // A kind other than 1 or 2 leaves the blob empty and still emits "service".
                switch (tm.getKind()) {
                    case 1:
                        TrackProposal tmp = (TrackProposal) tm;
                        blob.a("trackId", tmp.getTrackId());
                        blob.a("type", "trackPropose");
                        // Only proposals carry metadata, built from ProposeFlag(true) through the
                        // context.
                        l info = context.a(new ProposeFlag(true));
                        json2.a("metadata", info.toString());
                        break;
                    case 2:
                        TrackVote tmv = (TrackVote) tm;
                        blob.a("trackId", tmv.getTrackId());
                        blob.a("isPositive", tmv.isPositive());
                        blob.a("type", "trackVote");
                        break;
                }
                // The blob is stored as its string form, not as a nested object.
                json2.a("blob", blob.toString());
                return json2;
            // Unknown types are logged and encoded with a "type" naming the number, for example
            // "unknownType 3".
            default:
                Logger.logDebug(TAG, "unknown message outgoingMessage " + src.getType());
                o json3 = new o();
                json3.a("type", "unknownType " + src.getType());
                return json3;
        }
    }

    /**
     * A missing "type" or blob "type" field fails inside the lookups.
     */
    public ServiceMessage fromJson(l json, Type typeOfT, j context) throws p {
        o obj = json.k();

        String type = obj.b("type").b();
        if (type.equals("message")) {
            String message = obj.b("message").b();
            return new TextMessage(message);
        } else if (type.equals("service")) {
            o blob = obj.b("blob").k();
            switch (blob.b("type").b()) {
                case "trackPropose":
                    long trackId = blob.b("trackId").d();
                    return new TrackProposal(trackId);
                case "trackVote":
                    long trackId2 = blob.b("trackId").d();
                    boolean isPositive = blob.b("isPositive").f();
                    return new TrackVote(trackId2, isPositive);
            }
        }
        // Reached for any other top-level type or blob type.
        throw new p("Unexpected json " + json);
    }
}
