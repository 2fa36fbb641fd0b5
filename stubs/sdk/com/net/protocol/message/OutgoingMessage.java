// Stand-in for an in-house protocol library's outgoing message type: the app's own
// com.meltelix.tchy.socket.io.MessageOutputStream is that message and extends this name.
package com.net.protocol.message;

public interface OutgoingMessage {
}
