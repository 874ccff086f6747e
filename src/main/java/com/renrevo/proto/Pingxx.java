/*
 * Protocol Buffers bindings for one enum of payment methods and one message holding a charge
 * string. The static block at the end builds the file descriptor from serialized data, then takes
 * the message descriptor and field accessor table from it. Reflective members such as
 * getDescriptor and internalGetFieldAccessorTable depend on those static fields. ChargeResponse is
 * immutable: it is read through PARSER, which wraps a tag-reading constructor, and it is made
 * through its Builder. Both keep the single field as either a String or a ByteString, converting
 * lazily and using a presence bit to know whether it was set.
 */
package com.renrevo.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

public final class Pingxx {
    private Pingxx() {
    }

    /**
     * No extensions are declared, so there is nothing to register.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * The first constructor argument is the position in the enum descriptor and the second is the
     * wire number: ALIPAY is at index 0 and is written as 1.
     */
    public enum PaymentMethod
            implements ProtocolMessageEnum {
        ALIPAY(0, 1),
        WECHAT(1, 2);

        public static final int ALIPAY_VALUE = 1;
        public static final int WECHAT_VALUE = 2;
        /**
         * Lookups by wire number go through valueOf(int), so unknown numbers give null here too.
         */
        private static Internal.EnumLiteMap<PaymentMethod>
                internalValueMap =
                new Internal.EnumLiteMap<PaymentMethod>() {
                    public PaymentMethod findValueByNumber(int number) {
                        return PaymentMethod.valueOf(number);
                    }
                };

        public final int getNumber() {
            return value;
        }

        /**
         * Maps wire numbers, not ordinals; any other number, including 0, gives null, so callers
         * must check for null.
         */
        public static PaymentMethod valueOf(int value) {
            switch (value) {
                case 1:
                    return ALIPAY;
                case 2:
                    return WECHAT;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<PaymentMethod>
        internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Uses the descriptor index, not the wire number: WECHAT has index 1 and wire number
            // 2, and resolves to the second descriptor value.
            return getDescriptor().getValues().get(index);
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // This is the first enum type declared in the file descriptor.
            return Pingxx.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached once because values() returns a new array on each call.
         */
        private static final PaymentMethod[] VALUES = values();

        public static PaymentMethod valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // A descriptor from another enum type is rejected; otherwise its index picks the
            // constant from VALUES.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            return VALUES[desc.getIndex()];
        }

        private final int index;
        private final int value;

        private PaymentMethod(int index, int value) {
            this.index = index;
            this.value = value;
        }

    }

    public interface ChargeResponseOrBuilder extends
            MessageOrBuilder {
        boolean hasCharge();

        String getCharge();

        ByteString
        getChargeBytes();
    }

    /**
     * Immutable message with one string field, charge, field number 1; isInitialized treats it as
     * required.
     */
    public static final class ChargeResponse extends
            GeneratedMessage implements ChargeResponseOrBuilder {
        private static final long serialVersionUID = 0L;

        private ChargeResponse(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }

        /**
         * Sets charge to an empty string; used by DEFAULT_INSTANCE and at the start of the parsing
         * constructor.
         */
        private ChargeResponse() {
            charge_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Tag 10
         * is field 1 shifted left by 3 (8) plus wire type 2 for length-delimited (2). Its bytes
         * are stored raw and decoded only on first getCharge. Any other tag is kept in
         * unknownFields and written back by writeTo.
         */
        private ChargeResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000001;
                            charge_ = bs;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // A constructor cannot throw the checked parse exception, so it is wrapped, with
                // the partly read message attached; PARSER unwraps it again.
                throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Runs even when parsing fails, so the unfinished message attached to the
                // exception still has its unknown fields.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Pingxx.internal_static_com_renrevo_proto_ChargeResponse_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Pingxx.internal_static_com_renrevo_proto_ChargeResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ChargeResponse.class, Builder.class);
        }

        /**
         * Bit 0 records whether charge was present, so an explicitly set empty string differs from
         * an unset field.
         */
        private int bitField0_;
        public static final int CHARGE_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString; volatile so that a conversion cached by one
         * thread is seen by others.
         */
        private volatile Object charge_;

        public boolean hasCharge() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * Decodes the bytes as UTF-8, but caches the String only when the bytes are valid UTF-8;
         * invalid bytes stay stored, so getChargeBytes still returns the original bytes.
         */
        public String getCharge() {
            Object ref = charge_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    charge_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a cached String to UTF-8 once and keeps the ByteString in its place for later
         * serialization.
         */
        public ByteString
        getChargeBytes() {
            Object ref = charge_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                charge_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * -1 means not yet computed, 0 means false, 1 means true.
         */
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // A message without charge is not initialized; the result is cached because the
            // message cannot change.
            if (!hasCharge()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // An absent charge is not written; unknown fields follow the known one.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getChargeBytes());
            }
            unknownFields.writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Cached after the first call, with -1 as "not computed". For charge "abc": 1 tag byte + 1
         * length byte + 3 data bytes = 5.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBytesSize(1, getChargeBytes());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload delegates to PARSER; AbstractParser's parseFrom methods reject a
         * message whose charge is missing.
         */
        public static ChargeResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ChargeResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChargeResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ChargeResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChargeResponse parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ChargeResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, then parses only that many bytes.
         */
        public static ChargeResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ChargeResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ChargeResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ChargeResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Builders start from the default instance, so charge begins empty and unset.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChargeResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            // The default instance holds nothing worth copying, so the merge is skipped.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of ChargeResponse with the same String-or-ByteString storage and the
         * same presence bit.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements ChargeResponseOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return Pingxx.internal_static_com_renrevo_proto_ChargeResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Pingxx.internal_static_com_renrevo_proto_ChargeResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ChargeResponse.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ChargeResponse.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets charge to empty and clears its presence bit along with the base builder
             * state.
             */
            public Builder clear() {
                super.clear();
                charge_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Pingxx.internal_static_com_renrevo_proto_ChargeResponse_descriptor;
            }

            public ChargeResponse getDefaultInstanceForType() {
                return ChargeResponse.getDefaultInstance();
            }

            /**
             * Unlike buildPartial, this throws when charge was never set.
             */
            public ChargeResponse build() {
                ChargeResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the presence bit and the charge_ reference as currently stored, String or
             * ByteString, with no conversion.
             */
            public ChargeResponse buildPartial() {
                ChargeResponse result = new ChargeResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.charge_ = charge_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                // The same type takes the field-by-field path below; any other message type goes
                // through the base class's reflective merge.
                if (other instanceof ChargeResponse) {
                    return mergeFrom((ChargeResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merging the default instance changes nothing. A set charge in other replaces this
             * one (last value wins for a singular field), and unknown fields are merged.
             */
            public Builder mergeFrom(ChargeResponse other) {
                if (other == ChargeResponse.getDefaultInstance()) return this;
                if (other.hasCharge()) {
                    bitField0_ |= 0x00000001;
                    charge_ = other.charge_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasCharge()) {
                    return false;
                }
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                // On a parse error, whatever was read is still merged into this builder before the
                // exception is rethrown.
                ChargeResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ChargeResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private Object charge_ = "";

            public boolean hasCharge() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public String getCharge() {
                Object ref = charge_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        charge_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getChargeBytes() {
                Object ref = charge_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    charge_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * A null value is rejected; any string, including an empty one, marks the field as
             * set.
             */
            public Builder setCharge(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                charge_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the presence bit and restores the default instance's value, an empty string.
             */
            public Builder clearCharge() {
                bitField0_ = (bitField0_ & ~0x00000001);
                charge_ = getDefaultInstance().getCharge();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without a UTF-8 check; getCharge then decodes them and caches the
             * String only if they are valid.
             */
            public Builder setChargeBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                charge_ = value;
                onChanged();
                return this;
            }

        }

        /**
         * Set in the static block below; shared by newBuilder, getDefaultInstance and the merge
         * shortcut.
         */
        private static final ChargeResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChargeResponse();
        }

        public static ChargeResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public ChargeResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final Parser<ChargeResponse>
                PARSER = new AbstractParser<ChargeResponse>() {
            // Unwraps the exception that the parsing constructor wrapped, so callers see the
            // checked parse exception with its partial message.
            public ChargeResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new ChargeResponse(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw (InvalidProtocolBufferException)
                                e.getCause();
                    }
                    throw e;
                }
            }
        };

        @Override
        public Parser<ChargeResponse> getParserForType() {
            return PARSER;
        }
    }

    /**
     * Both are filled by the outer static block; until then the reflective accessors have nothing
     * to return.
     */
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_ChargeResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_ChargeResponse_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized descriptor of the proto file, built below with no dependency files.
        String[] descriptorData = {
                "\n\fpingxx.proto\022\rcom.xjy.proto\" \n\016Charg" +
                        "eResponse\022\016\n\006charge\030\001 \002(\t*\'\n\rPaymentMeth" +
                        "od\022\n\n\006ALIPAY\020\001\022\n\n\006WECHAT\020\002"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    // Only keeps the root descriptor; returning null means there is no extension
                    // registry to fill.
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
        // ChargeResponse is the first message type in the file. The accessor table uses the name
        // "Charge" to find getCharge, setCharge and the related methods by reflection.
        internal_static_com_renrevo_proto_ChargeResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_com_renrevo_proto_ChargeResponse_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_ChargeResponse_descriptor,
                new String[]{"Charge",});
    }
}
