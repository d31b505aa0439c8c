package com.solvivex.solvivex.Models;

/**
 * A message thread as listed: the body and sender id of its last message.
 */
public class MessageThreadModel {
    private String last_message_body;
    private String last_message_sender_id;

    public String getLast_message_body() {
        return last_message_body;
    }

    public void setLast_message_body(String last_message_body) {
        this.last_message_body = last_message_body;
    }

    public String getLast_message_sender_id() {
        return last_message_sender_id;
    }

    public void setLast_message_sender_id(String last_message_sender_id) {
        this.last_message_sender_id = last_message_sender_id;
    }
}
