/*
 * Builds a JSON control request for a named method and frames it as bytes, leaving the result in
 * the static lastPrefix and lastMessage fields instead of returning it. invokeMethod stores the
 * invoker id, invoke prepends a millisecond timestamp to the arguments, and dispatch wraps
 * everything in a RequestEnvelope holding a ControlPayload. dispatch then pairs it with a
 * RequestMeta carrying the same request id and hands both to MessageBuilder, whose constructor
 * serializes and publishes the bytes. Because the output is static, callers must read it before
 * another request is built and must serialize access across threads.
 */
package com.torvizo.wkremote.ControlImpl.jsonrpc;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

    /**
     * Written only by MessageBuilder's constructor and shared by every RequestSender instance.
     */
    public static byte[] lastPrefix, lastMessage;
    
    /**
     * The size argument is ignored; the result always has length zero.
     */
    public static byte[] emptyBytes(int size) {
        return new byte[] {};
    }
    
    /**
     * Generated once per instance, so each request built by the same sender carries the same id,
     * in both the envelope and the meta block.
     */
    private String requestId = "31:" + UUID.randomUUID().toString();

    /**
     * Set by invokeMethod and read by ControlPayload.toJson through the outer instance, so it must
     * be set before dispatch runs.
     */
    private String invokerId = "";
    
    
    private void invoke(final String methodName, final Object[] args, final boolean isControl) {
        Object[] methodArgs = null;
        // The current time in milliseconds is both the call id and the first argument; e.g. args
        // {"a"} becomes {msgId, "a"}.
        long msgId = System.currentTimeMillis();
        if(args == null){
            methodArgs = new Object[]{msgId};
        }else{
            methodArgs = new Object[args.length+1];
            methodArgs[0] = msgId;
            System.arraycopy(args, 0, methodArgs, 1, args.length);
        }
        dispatch(methodName, methodArgs, msgId, requestId, isControl);
    }

    public void invokeMethod(final String methodName, final String invokerId) {
        this.invokerId = invokerId;
        // Null args means the argument array holds only the timestamp; false is carried into
        // RequestArgs as its dataChannel flag.
        invoke(methodName, null, false);
    }

    private void dispatch(String methodName, Object[] args, long tid, String requestId, boolean isControl) {
        
        // The envelope's action is TYPE_CONTROL and request is true; the payload's args field is
        // non-null here, so toJson always emits a methodCall block.
        RequestEnvelope msg = new RequestEnvelope(TYPE_CONTROL, true,
                new ControlPayload(methodName, tid, new RequestArgs(args, isControl)));
        msg.setRequestId(requestId);
        // The builder is not kept, because its constructor does all the work by writing the static
        // fields.
        new MessageBuilder(msg, new RequestMeta(requestId));
    }
    
    private final static int TYPE_CONTROL = 0;

    /**
     * verifyCode has no assignment here, so it stays null, and JSONObject.put with a null value
     * leaves that key out of the JSON.
     */
    public final class ControlPayload {
        private String methodName;
        private long callId;
        private String invokerId;
        private String verifyCode;
        private RequestArgs args;

        private ControlPayload(String methodName, long callId) {
            this.methodName = methodName;
            this.callId = callId;
        }

        public ControlPayload(String methodName, long callId, RequestArgs requestArgs) {
            this(methodName, callId);
            this.args = requestArgs;
        }

        /**
         * Returns a two-element array holding callId then args[0]; an empty args array throws
         * ArrayIndexOutOfBoundsException.
         */
        private JSONArray buildArgs(String[] args) {
            final JSONArray jArgs = new JSONArray();
            for (String arg : args) {
                jArgs.put(arg);
            }
            final JSONArray jTid = new JSONArray();

            jTid.put(callId);
            jTid.put(args[0]);

            return jTid;
        }

        public final JSONObject toJson() {
            final JSONObject rootObj = new JSONObject();

            try {
                rootObj.put("type", TYPE_CONTROL);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            final JSONObject methodObj = new JSONObject();
            try{
                methodObj.put("methodName", methodName);
                methodObj.put("methodCallID", this.callId);
                // RequestSender.this reaches the outer instance's invokerId, which is why
                // ControlPayload has to be a non-static inner class.
                methodObj.put("invokerID", RequestSender.this.invokerId);
                methodObj.put("verifyCode", this.verifyCode);
                if(args!=null) {
                    JSONObject methodcallObj = new JSONObject();
                    methodcallObj.put("useDataChannelReturn", true);
                    methodcallObj.put("args", buildArgs(new String[]{RequestSender.this.invokerId}));
                    methodObj.put("methodCall", methodcallObj);
                }
                rootObj.put("method", methodObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rootObj;
        }
    }

    /**
     * Sizes, serializes and publishes one envelope-plus-meta message at construction; extraLen
     * stays 0 and the extra section is empty.
     */
    public final class MessageBuilder {

        private RequestEnvelope envelope = null;
        private RequestMeta meta;
        private int metaLen = 0;
        private int envelopeLen = 0;
        private int extraLen = 0;

        private byte[] message = null;

        public MessageBuilder(RequestEnvelope envelope, RequestMeta meta) {
            this.envelope = envelope;
            this.meta = meta;
            try {
                // Lengths are counts of UTF-8 bytes, not characters, so a non-ASCII character in
                // the JSON counts as two to four bytes.
                this.envelopeLen = this.envelope.toJson().toString().getBytes("UTF-8").length;
                this.metaLen = this.meta.toJson().toString().getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // lastPrefix becomes a zero-length array and the whole framed message goes into
            // lastMessage, which AppLauncher writes in that order.
            message = buildMessage();
            lastPrefix = RequestSender.emptyBytes(0);
            lastMessage = message;
        }

        // Three 4-byte length fields, followed by the envelope, extra and meta payloads.
        private byte[] buildMessage() {
            try {
                byte[] envelopeLenBytes = emptyBytes(envelopeLen);
                byte[] extraLenBytes = emptyBytes(extraLen);
                byte[] metaLenBytes = emptyBytes(metaLen);

                byte[] envelopeBytes = envelope.toJson().toString().getBytes("UTF-8");
                byte[] extraBytes = new byte[0];
                byte[] metaBytes = meta.toJson().toString().getBytes("UTF-8");

                int i = 0;
                // Total size is the 12 bytes of the three length fields plus the three payloads;
                // e.g. a 100-byte envelope and a 60-byte meta give 172.
                byte[] data = new byte[envelopeBytes.length + 12 + extraBytes.length + metaBytes.length];
                for (int j = 0; j < 4; j++, i++) {
                    data[i] = envelopeLenBytes[j];
                }
                for (int j = 0; j < 4; j++, i++) {
                    data[i] = extraLenBytes[j];
                }
                for (int j = 0; j < 4; j++, i++) {
                    data[i] = metaLenBytes[j];
                }
                for (int j = 0; j < envelopeBytes.length; j++, i++) {
                    data[i] = envelopeBytes[j];
                }
                for (int j = 0; j < extraBytes.length; j++, i++) {
                    data[i] = extraBytes[j];
                }
                for (int j = 0; j < metaBytes.length; j++, i++) {
                    data[i] = metaBytes[j];
                }
                return data;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only if the UTF-8 encoding throws, and Java requires every platform to
            // support UTF-8.
            return null;
        }
        
        
    }
    
    /**
     * Serialized as an object with action, request, requestId and control; requestId is null until
     * setRequestId runs, and a null value drops that key.
     */
    public final class RequestEnvelope {
        private String requestId;
        private int action = 0;
        private boolean request;
        private ControlPayload control;

        public RequestEnvelope(int action, boolean request, ControlPayload control) {
            this.action = action;
            this.request = request;
            this.control = control;
        }

        public final JSONObject toJson() {
            final JSONObject rootObj = new JSONObject();

            try {
                rootObj.put("action", action);
                rootObj.put("request", request);
                rootObj.put("requestId", requestId);
                // control must be non-null, or toJson throws NullPointerException, which the
                // JSONException handler does not catch.
                rootObj.put("control", this.control.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rootObj;
        }

        public final void setRequestId(String reqId) {
            this.requestId = reqId;
        }
    }

    /**
     * Static, unlike the other nested types, because it needs nothing from the outer instance; it
     * serializes to a single requestId key.
     */
    public static class RequestMeta {
        private String requestId;
        
        public RequestMeta(String reqId){
            this.requestId = reqId;
        }
        
        public final JSONObject toJson() {
            final JSONObject rootObj = new JSONObject();
            try {
                rootObj.put("requestId", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rootObj;
        }
    }

    /**
     * Holds the timestamped argument array and the data-channel flag; ControlPayload.toJson only
     * checks that it is non-null and builds its own args from invokerId.
     */
    public final class RequestArgs {

        private Object[] args;

        private boolean dataChannel = true;

        public RequestArgs(Object[] args, boolean dataChannel) {
            this.args = args;
            this.dataChannel = dataChannel;
        }

    }

}
