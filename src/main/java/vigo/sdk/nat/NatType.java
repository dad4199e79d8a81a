/*
 * Six NAT classifications, each storing a byte code from 0 to 5 in declaration order.
 */
package vigo.sdk.nat;

public enum NatType {
    NAT_UNDEFINED(0), NAT_NO(1), NAT_SYMETRIC(2), NAT_FULL_CONE(3), NAT_PORT_RESTRICTED(4), NAT_IP_RESTRICTED(5);

    private final byte code;

    NatType(int code) {
        this((byte)code);
    }

    NatType(byte code) {
        this.code = code;
    }
}
