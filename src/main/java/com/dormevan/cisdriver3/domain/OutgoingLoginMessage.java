/*
 * Marks an outbound login message; it adds nothing beyond the base text constructor.
 */
package com.dormevan.cisdriver3.domain;

public class OutgoingLoginMessage extends OMOutMessage {

    public OutgoingLoginMessage(int port, String data, long resend_interval, String branch_code) {
        super(port, data, resend_interval, branch_code);
    }
}
