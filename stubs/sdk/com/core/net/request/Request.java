// Stand-in for an in-house network library's request type: the same outgoing message under another name
// (com.meltelix.tchy.socket.io.MessageOutputStream extends it).
package com.core.net.request;

import com.net.protocol.message.OutgoingMessage;

public interface Request extends OutgoingMessage {
}
