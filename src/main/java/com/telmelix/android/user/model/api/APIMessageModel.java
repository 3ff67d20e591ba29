/*
 * Holds message threads from a reply that carries either one message_thread object or a
 * message_threads array; either way callers read messageThreads as a list.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerMessageThreadModel;

import java.util.ArrayList;

public class APIMessageModel extends APIBaseModel {
    public ArrayList<ServerMessageThreadModel> messageThreads;

    private final boolean isSingleMessageThread;

    public APIMessageModel(String result, boolean isSingleMessageThread) {
        // The flag has to be assigned before parse runs, so the base constructor is told not to
        // call it and parse is called here once the field is set.
        super(result, false);
        this.isSingleMessageThread = isSingleMessageThread;
        parse();
    }

    @Override
    void parse() {
        if(isSingleMessageThread) {
            // A single thread is wrapped in a one-element list so callers handle both reply shapes
            // the same way.
            messageThreads = new ArrayList<>(1);
            messageThreads.add(ServerMessageThreadModel.parse(jResult, "message_thread"));
        } else {
            messageThreads = ServerMessageThreadModel.parses(jResult, "message_threads");
        }
    }
}
