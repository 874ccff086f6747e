/*
 * Encodes, decodes and builds four protocol buffer messages: IdPackage with one string,
 * ClientPackage with two enums plus strings and numbers, DevicePackage with fourteen optional
 * device fields, and BaseCommonPackage, which nests the other three and adds a 32-bit timestamp.
 * Bytes come in through each type's static PARSER, whose private stream constructor fills an
 * immutable message, and go out through writeTo, which first fills the size cache via
 * getSerializedSize. Edits go through each type's Builder: buildPartial copies fields and presence
 * bits into a new message, and build also rejects messages that lack required fields. Each type
 * records presence in a bitField0_ word, where bit n-1 stands for field number n. The static block
 * at the bottom builds the shared file descriptor that every getDescriptor call and every
 * reflective accessor table reads.
 */
package com.renrevo.analytics.client;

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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Outer holder for the message classes, their OrBuilder interfaces and the shared descriptor
 * state; it carries no instance data of its own.
 */
public final class LogBasePackage {
    /**
     * Private so the holder is never instantiated; every member is reached statically.
     */
    private LogBasePackage() {
    }

    /**
     * The body is empty, so the registry passed in comes back unchanged whatever it holds.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Returns the file descriptor that the assigner callback in the static block stores; every
     * message and enum getDescriptor below reads from this object.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Immutable message with a single string field, identity, which isInitialized treats as
     * required. A message without it can be parsed partially, but build and the checking parseFrom
     * overloads reject it.
     */
    public static final class IdPackage extends GeneratedMessage implements IdPackageOrBuilder {

        /**
         * Shared parser that every static parseFrom overload delegates to. parsePartialFrom skips
         * the required-field check; the library's parseFrom wrappers run isInitialized afterwards
         * and throw InvalidProtocolBufferException when identity is absent.
         */
        public static Parser<IdPackage> PARSER = new AbstractParser<IdPackage>() {
            @Override
            public IdPackage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new IdPackage(input, extensionRegistry);
            }
        };
        /**
         * Field number 1; with wire type 2 (length-delimited) it produces the tag 10 that the
         * stream constructor matches, since tag = (1 << 3) | 2.
         */
        public static final int IDENTITY_FIELD_NUMBER = 1;
        /**
         * Created with the noInit constructor, so identity_ stays null until the static block
         * below calls initFields; the instance is shared and must never be mutated afterwards.
         */
        private static final IdPackage defaultInstance = new IdPackage(true);
        private static final long serialVersionUID = 0L;
        /**
         * Presence bits: only bit 0x1 is used, meaning identity was set or read from the wire.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString; the getters convert between the two on demand and
         * cache the result back here.
         */
        private Object identity_;
        /**
         * Fields whose tags this class does not recognise, kept so they are written back out
         * unchanged by writeTo.
         */
        private final UnknownFieldSet unknownFields;
        /**
         * Tri-state cache for isInitialized: -1 means not computed yet, 0 means false, 1 means
         * true.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cached wire size; -1 means getSerializedSize has not computed it yet.
         */
        private int memoizedSerializedSize = -1;

        static {
            // Fills in the default field values for the shared default instance, which its noInit
            // constructor skipped.
            defaultInstance.initFields();
        }

        /**
         * Used only by Builder.buildPartial, which assigns the field values and bits right after
         * this returns; unknown fields come from the builder.
         */
        private IdPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            unknownFields = builder.getUnknownFields();
        }

        /**
         * Leaves identity_ unset; only the default instance uses this path, and the static block
         * finishes it.
         */
        private IdPackage(boolean noInit) {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Reads tag/value pairs until end of input, filling fields as it goes. On a parse error
         * the half-built message is attached to the exception so Builder.mergeFrom can keep what
         * was read.
         */
        private IdPackage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            // Defaults must be in place before reading, so a field absent from the input still
            // reads as an empty string rather than null.
            initFields();
            // Local builder that shadows the final field; it is built into the field in the
            // finally block, whether parsing succeeds or fails.
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at end of input, which the case below turns into loop
                    // exit.
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any unrecognised tag is stored in the unknown-field builder;
                    // parseUnknownField returns false on an end-group tag, which ends this
                    // message.
                    default:
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            break;
                        }
                        break;

                    // Tag 10 is field 1 with wire type 2, so the value is a length-prefixed byte
                    // run, for example 0A 03 61 62 63 for the identity "abc".
                    case 10:
                        // Stored as raw bytes; UTF-8 decoding is deferred to getIdentity, so
                        // invalid bytes do not fail the parse.
                        identity_ = input.readBytes();
                        bitField0_ |= 1;
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partially filled message so callers can recover the fields read
                // before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps plain I/O failures so that callers only see
                // InvalidProtocolBufferException, still carrying the partial message.
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so even an unfinished message has a usable
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Message descriptor taken from the file descriptor at index 0 in the static block at the
         * bottom.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_IdPackage_descriptor;
        }

        /**
         * Returns the shared empty instance: hasIdentity is false and getIdentity returns the
         * empty string.
         */
        public static IdPackage getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Copies only the fields whose presence bit is set in the prototype, plus its unknown
         * fields; merging the default instance itself is a no-op.
         */
        public static Builder newBuilder(IdPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Each parseFrom overload goes through PARSER, and so fails with
         * InvalidProtocolBufferException when identity is missing after parsing.
         */
        public static IdPackage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static IdPackage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static IdPackage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static IdPackage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static IdPackage parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static IdPackage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, which allows several
         * messages to sit back to back in one stream; returns null when the stream is already at
         * its end.
         */
        public static IdPackage parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static IdPackage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        /**
         * Parses from a stream that may be shared with other reads; PARSER reads until a zero tag
         * or end of input.
         */
        public static IdPackage parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static IdPackage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        @Override
        public IdPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Returns the set filled during parsing, or the builder's set when the message came from
         * buildPartial.
         */
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public Parser<IdPackage> getParserForType() {
            return PARSER;
        }

        /**
         * Tests presence bit 0x1; the field can be present with an empty string value, which is
         * different from absent.
         */
        @Override
        public boolean hasIdentity() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * On the first call after parsing, identity_ is a ByteString. It is decoded to a String
         * and cached only if the bytes are valid UTF-8, so bytes such as 68 69 become "hi" and
         * later calls return the cached String directly.
         */
        @Override
        public String getIdentity() {
            Object ref = identity_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                // Invalid bytes stay cached as the raw ByteString so getIdentityBytes still
                // returns exactly what was read; each getIdentity call then decodes them again.
                if (bs.isValidUtf8()) {
                    identity_ = s;
                }
                return s;
            }
        }

        /**
         * The reverse of getIdentity: a String value is encoded to UTF-8 once and the ByteString
         * replaces it in the field, so writeTo and getSerializedSize do not encode twice.
         */
        @Override
        public ByteString getIdentityBytes() {
            Object ref = identity_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                identity_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Sets the default identity to the empty string; the stream constructor and the default
         * instance both rely on this.
         */
        private void initFields() {
            identity_ = "";
        }

        /**
         * Returns the cached answer when one exists; otherwise checks the only required field. A
         * message parsed from empty input has no identity, stores 0 and returns false.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0) {
                return false;
            }
            if (!hasIdentity()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes the fields in field-number order followed by the unknown fields; an absent
         * identity writes nothing at all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // The size cache is filled first; the returned value is not used here.
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(1, getIdentityBytes());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Sums the encoded size of each present field plus the unknown fields and caches it. For
         * identity "abc": 1 tag byte + 1 length byte + 3 data bytes = 5.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getIdentityBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Binds the reflective accessor table to this class and its Builder on first use; the
         * table is created in the static block at the bottom.
         */
        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_IdPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(IdPackage.class, Builder.class);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts a builder pre-filled from this message via newBuilder(prototype), leaving this
         * message unchanged.
         */
        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used when this message is edited as a nested field of another builder; the parent is
         * notified of changes through onChanged.
         */
        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of IdPackage with the same presence bit and the same
         * String/ByteString field handling; its isInitialized is evaluated fresh each call.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements LogBasePackage.IdPackageOrBuilder {

            /**
             * Presence bits with the same meaning as in the message: 0x1 means identity is set.
             */
            private int bitField0_;
            /**
             * Starts as the empty string so getIdentity never returns null even before anything is
             * set.
             */
            private Object identity_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_IdPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_IdPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(IdPackage.class, Builder.class);
            }

            /**
             * Only reached through create(), so every builder starts empty.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }
            }

            /**
             * Factory used by IdPackage.newBuilder and by clone.
             */
            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets identity to the empty string and clears presence bit 0x1; -2 is all bits set
             * except bit 0, so bitField0_ & -2 clears only that bit.
             */
            @Override
            public Builder clear() {
                super.clear();
                identity_ = "";
                bitField0_ &= -2;
                return this;
            }

            /**
             * Snapshots the current state with buildPartial, which does not check required fields,
             * then merges the snapshot into a fresh builder.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_IdPackage_descriptor;
            }

            @Override
            public IdPackage getDefaultInstanceForType() {
                return IdPackage.getDefaultInstance();
            }

            /**
             * Same result as buildPartial, but throws an uninitialized-message exception when
             * identity was never set, so an IdPackage from build always has identity.
             */
            @Override
            public IdPackage build() {
                IdPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            /**
             * Creates a message through the builder constructor and copies the field and its
             * presence bit; no required-field check is made here.
             */
            @Override
            public IdPackage buildPartial() {
                IdPackage result = new IdPackage(this);
                // The bit is copied separately from the value, so a cleared field carries its
                // default value but reports hasIdentity false.
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                // The String or ByteString reference is shared, not copied; both types are
                // immutable, so later builder edits do not reach the built message.
                result.identity_ = identity_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof IdPackage) {
                    return mergeFrom((IdPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies only the fields set in other and appends its unknown fields; a field absent
             * in other leaves the builder's value untouched.
             */
            public Builder mergeFrom(IdPackage other) {
                // Merging the shared empty instance would change nothing, so this returns early.
                if (other == IdPackage.getDefaultInstance())
                    return this;
                if (other.hasIdentity()) {
                    bitField0_ |= 1;
                    // Copies the raw field object rather than calling getIdentity, which avoids a
                    // UTF-8 decode and keeps invalid bytes exactly as they are.
                    identity_ = other.identity_;
                    onChanged();
                }
                // Unknown fields from both sides are combined, so none of them are lost through a
                // merge.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Mirrors the message's rule that identity is required, but without a memo since the
             * builder's state can change between calls.
             */
            @Override
            public final boolean isInitialized() {
                return hasIdentity();
            }

            /**
             * Parses a full message from the stream and merges it in. On failure the partial
             * message from the exception is merged in the finally block before the exception
             * reaches the caller.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                IdPackage parsedMessage = null;
                try {
                    parsedMessage = IdPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Retrieves the message that the stream constructor attached with
                    // setUnfinishedMessage, so fields read before the error are kept.
                    parsedMessage = (IdPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }

                return this;
            }

            @Override
            public boolean hasIdentity() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * Same lazy decode as the message getter: a ByteString is decoded and cached as a
             * String only when it is valid UTF-8.
             */
            @Override
            public String getIdentity() {
                Object ref = identity_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        identity_ = s;
                    }

                } else {
                    s = (String) ref;
                }

                return s;
            }

            /**
             * Encodes a String value once and caches the bytes in its place for later calls.
             */
            @Override
            public ByteString getIdentityBytes() {
                Object ref = identity_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    identity_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected with NullPointerException before any state changes; any other
             * value, including the empty string, marks identity present.
             */
            public Builder setIdentity(String s) {
                if (s == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    identity_ = s;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears the presence bit and restores the empty default by reading it from the
             * default instance.
             */
            public Builder clearIdentity() {
                bitField0_ &= -2;
                identity_ = getDefaultInstance().getIdentity();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given without UTF-8 validation; invalid sequences are kept as
             * bytes and decode with replacement characters in getIdentity.
             */
            public Builder setIdentityBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    identity_ = value;
                    onChanged();
                    return this;
                }
            }

        }

    }

    /**
     * Read-only view shared by IdPackage and its Builder, so code such as getIdPackageOrBuilder
     * can return either one.
     */
    public static interface IdPackageOrBuilder extends MessageOrBuilder {

        boolean hasIdentity();

        String getIdentity();

        ByteString getIdentityBytes();
    }

    /**
     * Immutable message with seven optional fields: two enums, three strings, an int32 and an
     * int64. Nothing is required, so isInitialized always ends up true.
     */
    public static final class ClientPackage extends GeneratedMessage implements ClientPackageOrBuilder {

        /**
         * Shared parser delegating to the stream constructor; the checking parseFrom overloads
         * never fail on missing fields for this type.
         */
        public static Parser<ClientPackage> PARSER = new AbstractParser<ClientPackage>() {
            @Override
            public ClientPackage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ClientPackage(input, extensionRegistry);
            }
        };
        /**
         * Field numbers 1 to 7 match the tags in the stream constructor: tag = (number << 3) |
         * wire type, so field 7 as a varint gives 56 and field 3 as bytes gives 26.
         */
        public static final int CREATE_DATE_FIELD_NUMBER = 7;
        /**
         * Shared empty instance, completed by initFields in the static block below.
         */
        private static final ClientPackage defaultInstance = new ClientPackage(true);
        public static final int FIRST_SOURCE_FIELD_NUMBER = 3;
        public static final int LAST_SOURCE_FIELD_NUMBER = 4;
        public static final int PLATFORM_FIELD_NUMBER = 2;
        public static final int PRODUCT_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        public static final int VERSION_CODE_FIELD_NUMBER = 6;
        public static final int VERSION_NAME_FIELD_NUMBER = 5;
        /**
         * Presence bits follow field numbers: 0x1 product, 0x2 platform, 0x4 firstSource, 0x8
         * lastSource, 0x10 versionName, 0x20 versionCode, 0x40 createDate.
         */
        private int bitField0_;
        /**
         * Read and written as a signed 64-bit varint under field 7.
         */
        private long createDate_;
        private Object firstSource_;
        private Object lastSource_;
        /**
         * Default ANDROID_PHONE (number 0) from initFields; check hasPlatform to tell a default
         * from a value that was actually sent.
         */
        private Platform platform_;
        private Product product_;
        private final UnknownFieldSet unknownFields;
        private int versionCode_;
        private Object versionName_;
        /**
         * Tri-state isInitialized cache set to -1 by each constructor.
         */
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        static {
            defaultInstance.initFields();
        }

        /**
         * Used by buildPartial; the values and bits are copied in by the builder right after
         * construction.
         */
        private ClientPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private ClientPackage(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Reads tag/value pairs until end of input; unknown tags and unknown enum numbers go into
         * the unknown-field set instead of failing the parse.
         */
        private ClientPackage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            break;
                        }
                        break;

                    // Tag 8 is field 1 as a varint; the number is looked up in Product.
                    case 8:
                        int rawValue = input.readEnum();
                        Product value = Product.valueOf(rawValue);
                        // A number with no Product constant, such as 7, is kept as unknown field 1
                        // with its raw value; hasProduct stays false but writeTo emits the number
                        // again through the unknown fields.
                        if (value == null) {
                            unknownFields.mergeVarintField(1, rawValue);
                            break;
                        }
                        bitField0_ |= 1;
                        product_ = value;
                        break;

                    // Tag 16 is field 2 as a varint, handled like product but looked up in
                    // Platform; numbers outside 0 to 4 go into unknown field 2.
                    case 16:
                        int rawValue1 = input.readEnum();
                        Platform value1 = Platform.valueOf(rawValue1);
                        if (value1 == null) {
                            unknownFields.mergeVarintField(2, rawValue1);
                            break;
                        }
                        bitField0_ |= 2;
                        platform_ = value1;
                        break;

                    // Tags 26, 34 and 42 are fields 3, 4 and 5 as length-prefixed bytes; each is
                    // kept raw and decoded lazily by its getter.
                    case 26:
                        firstSource_ = input.readBytes();
                        bitField0_ |= 4;
                        break;

                    case 34:
                        lastSource_ = input.readBytes();
                        bitField0_ |= 8;
                        break;

                    case 42:
                        versionName_ = input.readBytes();
                        bitField0_ |= 0x10;
                        break;

                    // Tag 48 is field 6; readInt32 reads a varint and keeps its low 32 bits.
                    case 48:
                        bitField0_ |= 0x20;
                        versionCode_ = input.readInt32();
                        break;

                    // Tag 56 is field 7 read as a 64-bit varint.
                    case 56:
                        bitField0_ |= 0x40;
                        createDate_ = input.readInt64();
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partially filled message so Builder.mergeFrom can merge the fields
                // read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so the attached partial message also has its
                // unknown fields set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

        }

        /**
         * Message descriptor at index 1 of the file descriptor, as set up in the static block at
         * the bottom.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_ClientPackage_descriptor;
        }

        public static ClientPackage getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Copies only the prototype fields whose presence bit is set, plus its unknown fields.
         */
        public static Builder newBuilder(ClientPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static ClientPackage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientPackage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientPackage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClientPackage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClientPackage parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientPackage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads one varint length prefix and then one message of that length; returns null when
         * the stream is already at its end.
         */
        public static ClientPackage parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ClientPackage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ClientPackage parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ClientPackage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        @Override
        public ClientPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public Parser<ClientPackage> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bit 0x1; reads false for a parsed message whose product number had no matching
         * constant.
         */
        @Override
        public boolean hasProduct() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Never null: returns PC_WEB (number 0) when product is absent.
         */
        @Override
        public Product getProduct() {
            return product_;
        }

        @Override
        public boolean hasPlatform() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public Platform getPlatform() {
            return platform_;
        }

        @Override
        public boolean hasFirstSource() {
            return (bitField0_ & 4) == 4;
        }

        /**
         * Decodes the stored ByteString on first use and caches the String only when the bytes are
         * valid UTF-8, keeping invalid input available unchanged through getFirstSourceBytes.
         */
        @Override
        public String getFirstSource() {
            Object ref = firstSource_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    firstSource_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value to UTF-8 once and stores the result in place of the String, so
         * writeTo and getSerializedSize reuse it.
         */
        @Override
        public ByteString getFirstSourceBytes() {
            Object ref = firstSource_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                firstSource_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasLastSource() {
            return (bitField0_ & 8) == 8;
        }

        @Override
        public String getLastSource() {
            Object ref = lastSource_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    lastSource_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getLastSourceBytes() {
            Object ref = lastSource_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                lastSource_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Masks bit 0x10 and compares with 16, its decimal value; the other has-methods follow the
         * same pattern.
         */
        @Override
        public boolean hasVersionName() {
            return (bitField0_ & 0x10) == 16;
        }

        @Override
        public String getVersionName() {
            Object ref = versionName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    versionName_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getVersionNameBytes() {
            Object ref = versionName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                versionName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x20; getVersionCode returns 0 both when absent and when 0 was sent, so
         * this is the only way to tell them apart.
         */
        @Override
        public boolean hasVersionCode() {
            return (bitField0_ & 0x20) == 32;
        }

        @Override
        public int getVersionCode() {
            return versionCode_;
        }

        @Override
        public boolean hasCreateDate() {
            return (bitField0_ & 0x40) == 64;
        }

        /**
         * Returns 0 when absent; pair it with hasCreateDate.
         */
        @Override
        public long getCreateDate() {
            return createDate_;
        }

        /**
         * Defaults used when a field is absent: both enums at number 0, strings empty, numbers
         * zero.
         */
        private void initFields() {
            product_ = Product.PC_WEB;
            platform_ = Platform.ANDROID_PHONE;
            firstSource_ = "";
            lastSource_ = "";
            versionName_ = "";
            versionCode_ = 0;
            createDate_ = 0L;
        }

        /**
         * No field of this message is required. The cache starts at -1 and is set only to 1, so
         * the method returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                } else {
                    memoizedIsInitialized = 1;
                    return true;
                }
            } else {
                return true;
            }

        }

        /**
         * Writes present fields in field-number order and then the unknown fields, which include
         * any unrecognised enum numbers kept by the parser.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                // Enums are written as their wire number, for example IOS as 3.
                output.writeEnum(1, product_.getNumber());
            }
            if ((bitField0_ & 2) == 2) {
                output.writeEnum(2, platform_.getNumber());
            }
            if ((bitField0_ & 4) == 4) {
                output.writeBytes(3, getFirstSourceBytes());
            }
            if ((bitField0_ & 8) == 8) {
                output.writeBytes(4, getLastSourceBytes());
            }
            if ((bitField0_ & 0x10) == 16) {
                output.writeBytes(5, getVersionNameBytes());
            }
            if ((bitField0_ & 0x20) == 32) {
                output.writeInt32(6, versionCode_);
            }
            if ((bitField0_ & 0x40) == 64) {
                output.writeInt64(7, createDate_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Sums the size of each present field. Example with product IOS and versionCode 5: (1 tag
         * + 1 value) + (1 tag + 1 value) = 4 bytes; a negative versionCode such as -1 costs 1 + 10
         * bytes, since negative int32 values take a 10-byte varint.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeEnumSize(1, product_.getNumber());
            }
            if ((bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeEnumSize(2, platform_.getNumber());
            }
            if ((bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getFirstSourceBytes());
            }
            if ((bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getLastSourceBytes());
            }
            if ((bitField0_ & 0x10) == 16) {
                size += CodedOutputStream.computeBytesSize(5, getVersionNameBytes());
            }
            if ((bitField0_ & 0x20) == 32) {
                size += CodedOutputStream.computeInt32Size(6, versionCode_);
            }
            if ((bitField0_ & 0x40) == 64) {
                size += CodedOutputStream.computeInt64Size(7, createDate_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Binds the reflective accessor table built in the static block to this class and its
         * Builder.
         */
        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_ClientPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientPackage.class, Builder.class);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of ClientPackage with the same defaults and presence bits; setters
         * for the object fields reject null.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ClientPackageOrBuilder {

            private int bitField0_;
            private long createDate_;
            private Object firstSource_ = "";
            private Object lastSource_ = "";
            /**
             * Defaults mirror the message's initFields so a fresh builder and the default instance
             * read alike.
             */
            private Platform platform_ = Platform.ANDROID_PHONE;
            private Product product_ = Product.PC_WEB;
            private int versionCode_;
            private Object versionName_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_ClientPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_ClientPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(ClientPackage.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets each field to its default and clears its bit; the masks -2, -3, -5, -9, -17,
             * -33 and -65 are each the complement of one bit from 0x1 to 0x40.
             */
            @Override
            public Builder clear() {
                super.clear();
                product_ = Product.PC_WEB;
                bitField0_ &= -2;
                platform_ = Platform.ANDROID_PHONE;
                bitField0_ &= -3;
                firstSource_ = "";
                bitField0_ &= -5;
                lastSource_ = "";
                bitField0_ &= -9;
                versionName_ = "";
                bitField0_ &= -17;
                versionCode_ = 0;
                bitField0_ &= -33;
                createDate_ = 0L;
                bitField0_ &= -65;
                return this;
            }

            @Override
            public Builder clone() {
                // Copies through an unchecked snapshot; no required fields exist here, so build
                // would not fail either.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_ClientPackage_descriptor;
            }

            @Override
            public ClientPackage getDefaultInstanceForType() {
                return ClientPackage.getDefaultInstance();
            }

            @Override
            public ClientPackage build() {
                // isInitialized is always true for this type, so build behaves like buildPartial.
                ClientPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public ClientPackage buildPartial() {
                // Copies each value, whether set or not, and sets the matching presence bit only
                // when the builder's bit is set, so cleared fields carry defaults and read as
                // absent.
                ClientPackage result = new ClientPackage(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.product_ = product_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.platform_ = platform_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.firstSource_ = firstSource_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.lastSource_ = lastSource_;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 0x10;
                }
                result.versionName_ = versionName_;
                if ((from_bitField0_ & 0x20) == 32) {
                    to_bitField0_ |= 0x20;
                }
                result.versionCode_ = versionCode_;
                if ((from_bitField0_ & 0x40) == 64) {
                    to_bitField0_ |= 0x40;
                }
                result.createDate_ = createDate_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ClientPackage) {
                    return mergeFrom((ClientPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies each field set in other. Enum and numeric fields go through the setters;
             * string fields copy the raw String or ByteString object to avoid a decode.
             */
            public Builder mergeFrom(ClientPackage other) {
                if (other == ClientPackage.getDefaultInstance())
                    return this;
                if (other.hasProduct()) {
                    setProduct(other.getProduct());
                }
                if (other.hasPlatform()) {
                    setPlatform(other.getPlatform());
                }
                if (other.hasFirstSource()) {
                    bitField0_ |= 4;
                    firstSource_ = other.firstSource_;
                    onChanged();
                }
                if (other.hasLastSource()) {
                    bitField0_ |= 8;
                    lastSource_ = other.lastSource_;
                    onChanged();
                }
                if (other.hasVersionName()) {
                    bitField0_ |= 0x10;
                    versionName_ = other.versionName_;
                    onChanged();
                }
                if (other.hasVersionCode()) {
                    setVersionCode(other.getVersionCode());
                }
                if (other.hasCreateDate()) {
                    setCreateDate(other.getCreateDate());
                }
                // Appends other's unknown fields, including enum numbers that no constant matched.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * No required fields exist, so a builder is complete in any state.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Merges a whole parsed message; on a parse error the partially read message is merged
             * first and the exception is then rethrown.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ClientPackage parsedMessage = null;
                try {
                    parsedMessage = ClientPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ClientPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasProduct() {
                return (bitField0_ & 1) == 1;
            }

            @Override
            public Product getProduct() {
                return product_;
            }

            /**
             * Null is rejected before any change; any constant sets bit 0x1, even the default
             * PC_WEB, so that value is then written out.
             */
            public Builder setProduct(Product value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    product_ = value;
                    onChanged();
                    return this;
                }
            }

            /**
             * Restores PC_WEB and clears bit 0x1, so writeTo omits product.
             */
            public Builder clearProduct() {
                bitField0_ &= -2;
                product_ = Product.PC_WEB;
                onChanged();
                return this;
            }

            @Override
            public boolean hasPlatform() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public Platform getPlatform() {
                return platform_;
            }

            /**
             * Null is rejected; any constant sets bit 0x2, so even ANDROID_PHONE is then written
             * out explicitly.
             */
            public Builder setPlatform(Platform value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 2;
                    platform_ = value;
                    onChanged();
                    return this;
                }
            }

            /**
             * Restores ANDROID_PHONE and clears bit 0x2.
             */
            public Builder clearPlatform() {
                bitField0_ &= -3;
                platform_ = Platform.ANDROID_PHONE;
                onChanged();
                return this;
            }

            @Override
            public boolean hasFirstSource() {
                return (bitField0_ & 4) == 4;
            }

            /**
             * Decodes a stored ByteString and caches it as a String only when it is valid UTF-8; a
             * stored String is returned unchanged.
             */
            @Override
            public String getFirstSource() {
                Object ref = firstSource_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        firstSource_ = s;
                    }
                    return s;
                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getFirstSourceBytes() {
                Object ref = firstSource_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    firstSource_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected before any change; an empty string still sets bit 0x4 and is
             * written as a zero-length field.
             */
            public Builder setFirstSource(String s) {
                if (s == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 4;
                    firstSource_ = s;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 0x4 and resets the value to the default instance's empty string.
             */
            public Builder clearFirstSource() {
                bitField0_ &= -5;
                firstSource_ = getDefaultInstance().getFirstSource();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes unvalidated; getFirstSource decodes them with replacement
             * characters if they are not valid UTF-8.
             */
            public Builder setFirstSourceBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 4;
                    firstSource_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasLastSource() {
                return (bitField0_ & 8) == 8;
            }

            @Override
            public String getLastSource() {
                Object ref = lastSource_;
                if (ref instanceof String) {
                    String s = ((String) ref);
                    return s;
                } else {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        lastSource_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getLastSourceBytes() {
                Object ref = lastSource_;
                if (ref instanceof String) {
                    ByteString b = ((ByteString.copyFromUtf8((String) ref)));
                    lastSource_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise sets bit 0x8 and stores the String, which is encoded
             * only when bytes are needed.
             */
            public Builder setLastSource(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    lastSource_ = value;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 0x8 and restores the empty default from the default instance.
             */
            public Builder clearLastSource() {
                bitField0_ &= -9;
                lastSource_ = getDefaultInstance().getLastSource();
                onChanged();
                return this;
            }

            public Builder setLastSourceBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    lastSource_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasVersionName() {
                return (bitField0_ & 0x10) == 16;
            }

            @Override
            public String getVersionName() {
                Object ref = versionName_;
                if (ref instanceof String) {
                    String s = (String) ref;
                    return s;
                } else {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        versionName_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString getVersionNameBytes() {
                Object ref = versionName_;
                if (ref instanceof String) {
                    ByteString b = (ByteString.copyFromUtf8((String) ref));
                    versionName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise sets bit 0x10, and the value is encoded to bytes only on
             * demand.
             */
            public Builder setVersionName(String s) {
                if (s == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x10;
                    versionName_ = s;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 0x10 and restores the empty default.
             */
            public Builder clearVersionName() {
                bitField0_ &= -17;
                versionName_ = getDefaultInstance().getVersionName();
                onChanged();
                return this;
            }

            public Builder setVersionNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x10;
                    versionName_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasVersionCode() {
                return (bitField0_ & 0x20) == 32;
            }

            @Override
            public int getVersionCode() {
                return versionCode_;
            }

            /**
             * Any int is accepted, including negatives, which encode as 10-byte varints on the
             * wire.
             */
            public Builder setVersionCode(int value) {
                bitField0_ |= 0x20;
                versionCode_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0x20 and resets the value to 0.
             */
            public Builder clearVersionCode() {
                bitField0_ &= -33;
                versionCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasCreateDate() {
                return (bitField0_ & 0x40) == 64;
            }

            @Override
            public long getCreateDate() {
                return createDate_;
            }

            /**
             * Any long is accepted; the value is written as a signed 64-bit varint under field 7.
             */
            public Builder setCreateDate(long value) {
                bitField0_ |= 0x40;
                createDate_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0x40 and resets the value to 0.
             */
            public Builder clearCreateDate() {
                bitField0_ &= -65;
                createDate_ = 0L;
                onChanged();
                return this;
            }

        }

        /**
         * Values for field 1 of ClientPackage. Each constant carries its position in the
         * descriptor (index) and its wire number (value).
         */
        public static enum Product implements ProtocolMessageEnum {

            /**
             * Index and wire number are equal for every constant here; valueOf(int) matches on the
             * wire number, getValueDescriptor uses the index.
             */
            PC_WEB(0, 0), MOBILE_WEB(1, 1), ANDROID(2, 2), IOS(3, 3);

            private final int index;
            private final int value;
            /**
             * Snapshot of values() in declaration order, used by valueOf(EnumValueDescriptor) to
             * turn a descriptor index into a constant.
             */
            private static final Product values[];
            /**
             * Lookup from wire number to constant, exposed through internalGetValueMap for the
             * protobuf runtime.
             */
            private static Internal.EnumLiteMap<Product> internalValueMap;
            public static final int PC_WEB_VALUE = 0;
            public static final int MOBILE_WEB_VALUE = 1;
            public static final int ANDROID_VALUE = 2;
            public static final int IOS_VALUE = 3;

            /**
             * The number written on the wire, for example 2 for ANDROID.
             */
            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * Maps a wire number to its constant; any number outside 0 to 3 yields null, which the
             * parser treats as an unknown field.
             */
            public static Product valueOf(int value) {
                switch (value) {
                case 0:
                    return PC_WEB;

                case 1:
                    return MOBILE_WEB;

                case 2:
                    return ANDROID;

                case 3:
                    return IOS;
                }
                return null;
            }

            public static Internal.EnumLiteMap<Product> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // Looks up this constant's descriptor by its index in the enum descriptor's value
                // list.
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            /**
             * Product is the first enum type declared in ClientPackage's descriptor, hence index
             * 0.
             */
            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) ClientPackage.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Accepts only value descriptors belonging to this enum; a descriptor from another
             * enum, Platform included, throws IllegalArgumentException.
             */
            public static Product valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return values[desc.getIndex()];
                }
            }

            static {
                // Builds the number lookup and the values snapshot once, when the enum class is
                // initialized.
                internalValueMap = new Internal.EnumLiteMap<Product>() {

                    @Override
                    public Product findValueByNumber(int number) {
                        return Product.valueOf(number);
                    }

                };
                values = (values());
            }

            /**
             * Stores the descriptor index and the wire number for each constant.
             */
            private Product(int index, int value) {
                this.index = index;
                this.value = value;
            }
        }

        /**
         * Values for field 2 of ClientPackage; index and wire number are equal for all five
         * constants.
         */
        public static enum Platform implements ProtocolMessageEnum {

            ANDROID_PHONE(0, 0), ANDROID_TABLET(1, 1), IPHONE(2, 2), IPAD(3, 3), PC(4, 4);

            private final int index;
            private final int value;
            private static final Platform values[];
            private static Internal.EnumLiteMap<Platform> internalValueMap;
            public static final int ANDROID_PHONE_VALUE = 0;
            public static final int ANDROID_TABLET_VALUE = 1;
            public static final int IPHONE_VALUE = 2;
            public static final int IPAD_VALUE = 3;
            public static final int PC_VALUE = 4;

            @Override
            public final int getNumber() {
                return value;
            }

            /**
             * Maps wire numbers 0 to 4 to constants, for example 3 to IPAD; any other number
             * yields null, which the parser keeps as an unknown field.
             */
            public static Platform valueOf(int value) {
                switch (value) {
                case 0:
                    return ANDROID_PHONE;

                case 1:
                    return ANDROID_TABLET;

                case 2:
                    return IPHONE;

                case 3:
                    return IPAD;

                case 4:
                    return PC;
                }
                return null;
            }

            public static Internal.EnumLiteMap<Platform> internalGetValueMap() {
                return internalValueMap;
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                // Finds this constant's descriptor through its index in the enum descriptor's
                // value list.
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(index);
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                // Platform is the second enum type declared in ClientPackage's descriptor, hence
                // index 1.
                return (Descriptors.EnumDescriptor) ClientPackage.getDescriptor().getEnumTypes().get(1);
            }

            /**
             * Rejects a descriptor from any other enum with IllegalArgumentException; otherwise
             * returns the constant at that descriptor's index.
             */
            public static Platform valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return values[desc.getIndex()];
                }
            }

            static {
                // Wire-number lookup built once at class initialization, delegating to
                // valueOf(int).
                internalValueMap = new Internal.EnumLiteMap<Platform>() {

                    @Override
                    public Platform findValueByNumber(int number) {
                        return Platform.valueOf(number);
                    }

                };
                values = (values());
            }

            private Platform(int index, int value) {
                this.index = index;
                this.value = value;
            }

        }

    }

    /**
     * Read-only view shared by ClientPackage and its Builder.
     */
    public static interface ClientPackageOrBuilder extends MessageOrBuilder {

        boolean hasProduct();

        ClientPackage.Product getProduct();

        boolean hasPlatform();

        ClientPackage.Platform getPlatform();

        boolean hasFirstSource();

        String getFirstSource();

        ByteString getFirstSourceBytes();

        boolean hasLastSource();

        String getLastSource();

        ByteString getLastSourceBytes();

        boolean hasVersionName();

        String getVersionName();

        ByteString getVersionNameBytes();

        boolean hasVersionCode();

        int getVersionCode();

        boolean hasCreateDate();

        long getCreateDate();
    }

    /**
     * Immutable message with fourteen optional fields, most of them strings plus two int32, one
     * int64 and one bool; nothing is required.
     */
    public static final class DevicePackage extends GeneratedMessage implements DevicePackageOrBuilder {

        /**
         * Shared parser delegating to the stream constructor; since isInitialized always ends up
         * true, the checking parseFrom overloads never fail on missing fields for this type.
         */
        public static Parser<DevicePackage> PARSER = new AbstractParser<DevicePackage>() {
            @Override
            public DevicePackage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new DevicePackage(input, extensionRegistry);
            }
        };
        /**
         * Field numbers run 1 to 14 and each has presence bit 1 << (number - 1); for example
         * android_id is field 13 with bit 0x1000.
         */
        public static final int ANDROID_ID_FIELD_NUMBER = 13;
        public static final int BRAND_FIELD_NUMBER = 5;
        /**
         * Shared empty instance, completed by initFields in the static block below.
         */
        private static final DevicePackage defaultInstance = new DevicePackage(true);
        public static final int CPU_FIELD_NUMBER = 8;
        public static final int IOS_UUID_FIELD_NUMBER = 14;
        public static final int IS_ROOT_FIELD_NUMBER = 6;
        public static final int MAC_FIELD_NUMBER = 10;
        public static final int MEMORY_SIZE_FIELD_NUMBER = 12;
        public static final int MODEL_FIELD_NUMBER = 4;
        public static final int OS_BIT_FIELD_NUMBER = 11;
        public static final int OS_FIELD_NUMBER = 1;
        public static final int OS_VERSION_FIELD_NUMBER = 2;
        public static final int ROM_NAME_AND_VERSION_FIELD_NUMBER = 7;
        public static final int SCREEN_FIELD_NUMBER = 9;
        public static final int SDK_INT_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        /**
         * Holds the field numbered 13; like the other string fields it stores a String or a
         * ByteString.
         */
        private Object android_id_;
        /**
         * Presence bits from 0x1 (os, field 1) to 0x2000 (iosUuid, field 14), doubling with each
         * field number.
         */
        private int bitField0_;
        private Object brand_;
        private Object cpu_;
        private Object iosUuid_;
        /**
         * Read and written as a varint bool under field 6.
         */
        private boolean isRoot_;
        private Object mac_;
        /**
         * Read and written as a signed 64-bit varint under field 12.
         */
        private long memorySize_;
        private Object model_;
        private int osBit_;
        private Object os_;
        private Object osVersion_;
        private Object romNameAndVersion_;
        private Object screen_;
        private int sdkInt_;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        static {
            defaultInstance.initFields();
        }

        private DevicePackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private DevicePackage(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Reads tag/value pairs until end of input; unknown tags are kept in the unknown-field set
         * and a parse error carries the partially filled message.
         */
        private DevicePackage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            break;
                        }
                        break;

                    // Tag 10 is field 1 with wire type 2; string fields are stored as raw bytes
                    // and decoded lazily.
                    case 10:
                        os_ = input.readBytes();
                        bitField0_ |= 1;
                        break;

                    case 18:
                        osVersion_ = input.readBytes();
                        bitField0_ |= 2;
                        break;

                    // Tag 24 is field 3 as a varint, read into a 32-bit int.
                    case 24:
                        bitField0_ |= 4;
                        sdkInt_ = input.readInt32();
                        break;

                    case 34:
                        model_ = input.readBytes();
                        bitField0_ |= 8;
                        break;

                    case 42:
                        brand_ = input.readBytes();
                        bitField0_ |= 0x10;
                        break;

                    // Tag 48 is field 6 as a varint; readBool treats any nonzero value as true.
                    case 48:
                        bitField0_ |= 0x20;
                        isRoot_ = input.readBool();
                        break;

                    case 58:
                        romNameAndVersion_ = input.readBytes();
                        bitField0_ |= 0x40;
                        break;

                    case 66:
                        cpu_ = input.readBytes();
                        bitField0_ |= 0x80;
                        break;

                    case 74:
                        screen_ = input.readBytes();
                        bitField0_ |= 0x100;
                        break;

                    case 82:
                        mac_ = input.readBytes();
                        bitField0_ |= 0x200;
                        break;

                    // Tag 88 is field 11 as a varint, read into a 32-bit int.
                    case 88:
                        bitField0_ |= 0x400;
                        osBit_ = input.readInt32();
                        break;

                    // Tag 96 is field 12 as a 64-bit varint.
                    case 96:
                        bitField0_ |= 0x800;
                        memorySize_ = input.readInt64();
                        break;

                    // Tag 106 is field 13 with wire type 2: (13 << 3) | 2 = 106.
                    case 106:
                        android_id_ = input.readBytes();
                        bitField0_ |= 0x1000;
                        break;

                    // Tag 114 is field 14 with wire type 2: (14 << 3) | 2 = 114.
                    case 114:
                        iosUuid_ = input.readBytes();
                        bitField0_ |= 0x2000;
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partially filled message so Builder.mergeFrom can keep the fields
                // read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so the partial message always has a built
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Message descriptor at index 2 of the file descriptor.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_DevicePackage_descriptor;
        }

        public static DevicePackage getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Copies only the prototype's present fields and its unknown fields into a new builder.
         */
        public static Builder newBuilder(DevicePackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static DevicePackage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DevicePackage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DevicePackage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DevicePackage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DevicePackage parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DevicePackage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length and then one message; returns null when the stream is already at
         * its end.
         */
        public static DevicePackage parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static DevicePackage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static DevicePackage parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DevicePackage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        @Override
        public DevicePackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public Parser<DevicePackage> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bit 0x1 for field 1; the string getters return "" when absent.
         */
        @Override
        public boolean hasOs() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Decodes a parsed ByteString on first use and caches the String only if the bytes are
         * valid UTF-8; the other string getters of this class work the same way.
         */
        @Override
        public String getOs() {
            Object ref = os_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    os_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value to UTF-8 once and replaces the field with the bytes for reuse by
         * writeTo and getSerializedSize.
         */
        @Override
        public ByteString getOsBytes() {
            Object ref = os_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                os_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasOsVersion() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public String getOsVersion() {
            Object ref = osVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    osVersion_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getOsVersionBytes() {
            Object ref = osVersion_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                osVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x4; getSdkInt returns 0 when absent, indistinguishable from a sent 0
         * without this check.
         */
        @Override
        public boolean hasSdkInt() {
            return (bitField0_ & 4) == 4;
        }

        @Override
        public int getSdkInt() {
            return sdkInt_;
        }

        @Override
        public boolean hasModel() {
            return (bitField0_ & 8) == 8;
        }

        @Override
        public String getModel() {
            Object ref = model_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    model_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getModelBytes() {
            Object ref = model_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                model_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasBrand() {
            return (bitField0_ & 0x10) == 16;
        }

        @Override
        public String getBrand() {
            Object ref = brand_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    brand_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getBrandBytes() {
            Object ref = brand_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                brand_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x20; only this tells an explicit false apart from an absent field.
         */
        @Override
        public boolean hasIsRoot() {
            return (bitField0_ & 0x20) == 32;
        }

        /**
         * Returns false when absent.
         */
        @Override
        public boolean getIsRoot() {
            return isRoot_;
        }

        @Override
        public boolean hasRomNameAndVersion() {
            return (bitField0_ & 0x40) == 64;
        }

        @Override
        public String getRomNameAndVersion() {
            Object ref = romNameAndVersion_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    romNameAndVersion_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getRomNameAndVersionBytes() {
            Object ref = romNameAndVersion_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                romNameAndVersion_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x80 for field 8, compared against its decimal value 128.
         */
        @Override
        public boolean hasCpu() {
            return (bitField0_ & 0x80) == 128;
        }

        @Override
        public String getCpu() {
            Object ref = cpu_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    cpu_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getCpuBytes() {
            Object ref = cpu_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                cpu_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasScreen() {
            return (bitField0_ & 0x100) == 256;
        }

        @Override
        public String getScreen() {
            Object ref = screen_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    screen_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getScreenBytes() {
            Object ref = screen_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                screen_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public boolean hasMac() {
            return (bitField0_ & 0x200) == 512;
        }

        @Override
        public String getMac() {
            Object ref = mac_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    mac_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getMacBytes() {
            Object ref = mac_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                mac_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x400 for field 11.
         */
        @Override
        public boolean hasOsBit() {
            return (bitField0_ & 0x400) == 1024;
        }

        @Override
        public int getOsBit() {
            return osBit_;
        }

        /**
         * Presence bit 0x800 for field 12; getMemorySize returns 0 when absent.
         */
        @Override
        public boolean hasMemorySize() {
            return (bitField0_ & 0x800) == 2048;
        }

        @Override
        public long getMemorySize() {
            return memorySize_;
        }

        /**
         * Presence bit 0x1000 for field 13.
         */
        @Override
        public boolean hasAndroidId() {
            return (bitField0_ & 0x1000) == 4096;
        }

        @Override
        public String getAndroidId() {
            Object ref = android_id_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    android_id_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getAndroidIdBytes() {
            Object ref = android_id_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                android_id_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Presence bit 0x2000 for field 14, the highest bit used by this message.
         */
        @Override
        public boolean hasIosUuid() {
            return (bitField0_ & 0x2000) == 8192;
        }

        @Override
        public String getIosUuid() {
            Object ref = iosUuid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    iosUuid_ = s;
                }
                return s;
            }
        }

        @Override
        public ByteString getIosUuidBytes() {
            Object ref = iosUuid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                iosUuid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Defaults read when a field is absent: strings empty, numbers zero, the bool false.
         */
        private void initFields() {
            os_ = "";
            osVersion_ = "";
            sdkInt_ = 0;
            model_ = "";
            brand_ = "";
            isRoot_ = false;
            romNameAndVersion_ = "";
            cpu_ = "";
            screen_ = "";
            mac_ = "";
            osBit_ = 0;
            memorySize_ = 0L;
            android_id_ = "";
            iosUuid_ = "";
        }

        /**
         * No field is required; the cache is only ever set to 1, so the method returns true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                } else {
                    memoizedIsInitialized = 1;
                    return true;
                }
            } else {
                return true;
            }
        }

        /**
         * Writes only present fields, in field-number order, then the unknown fields; an absent
         * field costs no bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeBytes(1, getOsBytes());
            }
            if ((bitField0_ & 2) == 2) {
                output.writeBytes(2, getOsVersionBytes());
            }
            if ((bitField0_ & 4) == 4) {
                output.writeInt32(3, sdkInt_);
            }
            if ((bitField0_ & 8) == 8) {
                output.writeBytes(4, getModelBytes());
            }
            if ((bitField0_ & 0x10) == 16) {
                output.writeBytes(5, getBrandBytes());
            }
            if ((bitField0_ & 0x20) == 32) {
                // A present bool is always written, even false, because presence, not the value,
                // decides what is emitted.
                output.writeBool(6, isRoot_);
            }
            if ((bitField0_ & 0x40) == 64) {
                output.writeBytes(7, getRomNameAndVersionBytes());
            }
            if ((bitField0_ & 0x80) == 128) {
                output.writeBytes(8, getCpuBytes());
            }
            if ((bitField0_ & 0x100) == 256) {
                output.writeBytes(9, getScreenBytes());
            }
            if ((bitField0_ & 0x200) == 512) {
                output.writeBytes(10, getMacBytes());
            }
            if ((bitField0_ & 0x400) == 1024) {
                output.writeInt32(11, osBit_);
            }
            if ((bitField0_ & 0x800) == 2048) {
                output.writeInt64(12, memorySize_);
            }
            if ((bitField0_ & 0x1000) == 4096) {
                output.writeBytes(13, getAndroidIdBytes());
            }
            if ((bitField0_ & 0x2000) == 8192) {
                output.writeBytes(14, getIosUuidBytes());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Sums each present field plus unknown fields and caches the total. Example: os "abc" (1 +
         * 1 + 3 = 5), isRoot true (1 + 1 = 2) and memorySize 1 (1 + 1 = 2) give 9 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getOsBytes());
            }
            if ((bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getOsVersionBytes());
            }
            if ((bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, sdkInt_);
            }
            if ((bitField0_ & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getModelBytes());
            }
            if ((bitField0_ & 0x10) == 16) {
                size += CodedOutputStream.computeBytesSize(5, getBrandBytes());
            }
            if ((bitField0_ & 0x20) == 32) {
                size += CodedOutputStream.computeBoolSize(6, isRoot_);
            }
            if ((bitField0_ & 0x40) == 64) {
                size += CodedOutputStream.computeBytesSize(7, getRomNameAndVersionBytes());
            }
            if ((bitField0_ & 0x80) == 128) {
                size += CodedOutputStream.computeBytesSize(8, getCpuBytes());
            }
            if ((bitField0_ & 0x100) == 256) {
                size += CodedOutputStream.computeBytesSize(9, getScreenBytes());
            }
            if ((bitField0_ & 0x200) == 512) {
                size += CodedOutputStream.computeBytesSize(10, getMacBytes());
            }
            if ((bitField0_ & 0x400) == 1024) {
                size += CodedOutputStream.computeInt32Size(11, osBit_);
            }
            if ((bitField0_ & 0x800) == 2048) {
                size += CodedOutputStream.computeInt64Size(12, memorySize_);
            }
            if ((bitField0_ & 0x1000) == 4096) {
                size += CodedOutputStream.computeBytesSize(13, getAndroidIdBytes());
            }
            if ((bitField0_ & 0x2000) == 8192) {
                size += CodedOutputStream.computeBytesSize(14, getIosUuidBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            // Binds the reflective accessor table built in the static block to this class and its
            // Builder.
            return LogBasePackage.internal_static_com_renrevo_analytics_client_DevicePackage_fieldAccessorTable.ensureFieldAccessorsInitialized(DevicePackage.class, Builder.class);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of DevicePackage with the same defaults and presence bits; string
         * setters reject null.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements DevicePackageOrBuilder {

            /**
             * Each string field starts as "" so getters never return null on a new builder.
             */
            private Object android_id_ = "";
            private int bitField0_;
            private Object brand_ = "";
            private Object cpu_ = "";
            private Object iosUuid_ = "";
            private boolean isRoot_;
            private Object mac_ = "";
            private long memorySize_;
            private Object model_ = "";
            private int osBit_;
            private Object os_ = "";
            private Object osVersion_ = "";
            private Object romNameAndVersion_ = "";
            private Object screen_ = "";
            private int sdkInt_;

            public static final Descriptors.Descriptor getDescriptor() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_DevicePackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_DevicePackage_fieldAccessorTable.ensureFieldAccessorsInitialized(DevicePackage.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Restores every default and clears each bit with its complement mask, from -2 for 0x1
             * to -8193 for 0x2000.
             */
            @Override
            public Builder clear() {
                super.clear();
                os_ = "";
                bitField0_ &= -2;
                osVersion_ = "";
                bitField0_ &= -3;
                sdkInt_ = 0;
                bitField0_ &= -5;
                model_ = "";
                bitField0_ &= -9;
                brand_ = "";
                bitField0_ &= -17;
                isRoot_ = false;
                bitField0_ &= -33;
                romNameAndVersion_ = "";
                bitField0_ &= -65;
                cpu_ = "";
                bitField0_ &= -129;
                screen_ = "";
                bitField0_ &= -257;
                mac_ = "";
                bitField0_ &= -513;
                osBit_ = 0;
                bitField0_ &= -1025;
                memorySize_ = 0L;
                bitField0_ &= -2049;
                android_id_ = "";
                bitField0_ &= -4097;
                iosUuid_ = "";
                bitField0_ &= -8193;
                return this;
            }

            @Override
            public Builder clone() {
                // Copies through an unchecked buildPartial snapshot merged into a fresh builder.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_DevicePackage_descriptor;
            }

            @Override
            public DevicePackage getDefaultInstanceForType() {
                return DevicePackage.getDefaultInstance();
            }

            @Override
            public DevicePackage build() {
                // isInitialized is always true for this type, so build never throws here.
                DevicePackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public DevicePackage buildPartial() {
                // Copies all values, whether set or not, and sets a presence bit only where the
                // builder's matching bit is set.
                DevicePackage result = new DevicePackage(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.os_ = os_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.osVersion_ = osVersion_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.sdkInt_ = sdkInt_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.model_ = model_;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 0x10;
                }
                result.brand_ = brand_;
                if ((from_bitField0_ & 0x20) == 32) {
                    to_bitField0_ |= 0x20;
                }
                result.isRoot_ = isRoot_;
                if ((from_bitField0_ & 0x40) == 64) {
                    to_bitField0_ |= 0x40;
                }
                result.romNameAndVersion_ = romNameAndVersion_;
                if ((from_bitField0_ & 0x80) == 128) {
                    to_bitField0_ |= 0x80;
                }
                result.cpu_ = cpu_;
                if ((from_bitField0_ & 0x100) == 256) {
                    to_bitField0_ |= 0x100;
                }
                result.screen_ = screen_;
                if ((from_bitField0_ & 0x200) == 512) {
                    to_bitField0_ |= 0x200;
                }
                result.mac_ = mac_;
                if ((from_bitField0_ & 0x400) == 1024) {
                    to_bitField0_ |= 0x400;
                }
                result.osBit_ = osBit_;
                if ((from_bitField0_ & 0x800) == 2048) {
                    to_bitField0_ |= 0x800;
                }
                result.memorySize_ = memorySize_;
                if ((from_bitField0_ & 0x1000) == 4096) {
                    to_bitField0_ |= 0x1000;
                }
                result.android_id_ = android_id_;
                if ((from_bitField0_ & 0x2000) == 8192) {
                    to_bitField0_ |= 0x2000;
                }
                result.iosUuid_ = iosUuid_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof DevicePackage) {
                    return mergeFrom((DevicePackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies each field present in other; strings copy the raw String or ByteString
             * object, numbers and the bool go through their setters, and unknown fields are
             * appended.
             */
            public Builder mergeFrom(DevicePackage other) {
                if (other == DevicePackage.getDefaultInstance())
                    return this;
                if (other.hasOs()) {
                    bitField0_ |= 1;
                    os_ = other.os_;
                    onChanged();
                }
                if (other.hasOsVersion()) {
                    bitField0_ |= 2;
                    osVersion_ = other.osVersion_;
                    onChanged();
                }
                if (other.hasSdkInt()) {
                    setSdkInt(other.getSdkInt());
                }
                if (other.hasModel()) {
                    bitField0_ |= 8;
                    model_ = other.model_;
                    onChanged();
                }
                if (other.hasBrand()) {
                    bitField0_ |= 0x10;
                    brand_ = other.brand_;
                    onChanged();
                }
                if (other.hasIsRoot()) {
                    setIsRoot(other.getIsRoot());
                }
                if (other.hasRomNameAndVersion()) {
                    bitField0_ |= 0x40;
                    romNameAndVersion_ = other.romNameAndVersion_;
                    onChanged();
                }
                if (other.hasCpu()) {
                    bitField0_ |= 0x80;
                    cpu_ = other.cpu_;
                    onChanged();
                }
                if (other.hasScreen()) {
                    bitField0_ |= 0x100;
                    screen_ = other.screen_;
                    onChanged();
                }
                if (other.hasMac()) {
                    bitField0_ |= 0x200;
                    mac_ = other.mac_;
                    onChanged();
                }
                if (other.hasOsBit()) {
                    setOsBit(other.getOsBit());
                }
                if (other.hasMemorySize()) {
                    setMemorySize(other.getMemorySize());
                }
                if (other.hasAndroidId()) {
                    bitField0_ |= 0x1000;
                    android_id_ = other.android_id_;
                    onChanged();
                }
                if (other.hasIosUuid()) {
                    bitField0_ |= 0x2000;
                    iosUuid_ = other.iosUuid_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * No required fields, so any builder state is complete.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Merges the parsed message; after a parse error the partial message is merged first
             * and the exception then propagates.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                DevicePackage parsedMessage = null;
                try {
                    parsedMessage = DevicePackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (DevicePackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasOs() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * Decodes a stored ByteString, caching the String only if the bytes are valid UTF-8;
             * the builder's other string getters follow the same steps.
             */
            @Override
            public String getOs() {
                Object ref = os_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        os_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getOsBytes() {
                Object ref = os_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    os_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected before any change; an empty string still sets bit 0x1 and is
             * written as a zero-length field.
             */
            public Builder setOs(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    os_ = value;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 0x1 and restores the default instance's empty string.
             */
            public Builder clearOs() {
                bitField0_ &= -2;
                os_ = getDefaultInstance().getOs();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without UTF-8 validation; invalid sequences come back from getOs
             * with replacement characters.
             */
            public Builder setOsBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 1;
                    os_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasOsVersion() {
                return (bitField0_ & 2) == 2;
            }

            @Override
            public String getOsVersion() {
                Object ref = osVersion_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        osVersion_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getOsVersionBytes() {
                Object ref = osVersion_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    osVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x2 is set and the String is stored unencoded until
             * bytes are needed.
             */
            public Builder setOsVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 2;
                    osVersion_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearOsVersion() {
                bitField0_ &= -3;
                osVersion_ = getDefaultInstance().getOsVersion();
                onChanged();
                return this;
            }

            public Builder setOsVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 2;
                    osVersion_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasSdkInt() {
                return (bitField0_ & 4) == 4;
            }

            @Override
            public int getSdkInt() {
                return sdkInt_;
            }

            /**
             * Any int is accepted; negative values encode as 10-byte varints.
             */
            public Builder setSdkInt(int value) {
                bitField0_ |= 4;
                sdkInt_ = value;
                onChanged();
                return this;
            }

            public Builder clearSdkInt() {
                bitField0_ &= -5;
                sdkInt_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasModel() {
                return (bitField0_ & 8) == 8;
            }

            @Override
            public String getModel() {
                Object ref = model_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        model_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getModelBytes() {
                Object ref = model_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    model_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x8 is set.
             */
            public Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    model_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearModel() {
                bitField0_ &= -9;
                model_ = getDefaultInstance().getModel();
                onChanged();
                return this;
            }

            public Builder setModelBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 8;
                    model_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasBrand() {
                return (bitField0_ & 0x10) == 16;
            }

            @Override
            public String getBrand() {
                Object ref = brand_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        brand_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getBrandBytes() {
                Object ref = brand_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    brand_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x10 is set.
             */
            public Builder setBrand(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x10;
                    brand_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearBrand() {
                bitField0_ &= -17;
                brand_ = getDefaultInstance().getBrand();
                onChanged();
                return this;
            }

            public Builder setBrandBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x10;
                    brand_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasIsRoot() {
                return (bitField0_ & 0x20) == 32;
            }

            @Override
            public boolean getIsRoot() {
                return isRoot_;
            }

            /**
             * Sets bit 0x20 even for false, so an explicit false is written out, while clearIsRoot
             * leaves the field absent.
             */
            public Builder setIsRoot(boolean value) {
                bitField0_ |= 0x20;
                isRoot_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsRoot() {
                bitField0_ &= -33;
                isRoot_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean hasRomNameAndVersion() {
                return (bitField0_ & 0x40) == 64;
            }

            @Override
            public String getRomNameAndVersion() {
                Object ref = romNameAndVersion_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        romNameAndVersion_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getRomNameAndVersionBytes() {
                Object ref = romNameAndVersion_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    romNameAndVersion_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x40 is set.
             */
            public Builder setRomNameAndVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x40;
                    romNameAndVersion_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearRomNameAndVersion() {
                bitField0_ &= -65;
                romNameAndVersion_ = getDefaultInstance().getRomNameAndVersion();
                onChanged();
                return this;
            }

            public Builder setRomNameAndVersionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x40;
                    romNameAndVersion_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasCpu() {
                return (bitField0_ & 0x80) == 128;
            }

            @Override
            public String getCpu() {
                Object ref = cpu_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        cpu_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getCpuBytes() {
                Object ref = cpu_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    cpu_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x80 is set.
             */
            public Builder setCpu(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x80;
                    cpu_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearCpu() {
                bitField0_ &= -129;
                cpu_ = getDefaultInstance().getCpu();
                onChanged();
                return this;
            }

            public Builder setCpuBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x80;
                    cpu_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasScreen() {
                return (bitField0_ & 0x100) == 256;
            }

            @Override
            public String getScreen() {
                Object ref = screen_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        screen_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getScreenBytes() {
                Object ref = screen_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    screen_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x100 is set.
             */
            public Builder setScreen(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x100;
                    screen_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearScreen() {
                bitField0_ &= -257;
                screen_ = getDefaultInstance().getScreen();
                onChanged();
                return this;
            }

            public Builder setScreenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x100;
                    screen_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasMac() {
                return (bitField0_ & 0x200) == 512;
            }

            @Override
            public String getMac() {
                Object ref = mac_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        mac_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getMacBytes() {
                Object ref = mac_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    mac_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x200 is set.
             */
            public Builder setMac(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x200;
                    mac_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearMac() {
                bitField0_ &= -513;
                mac_ = getDefaultInstance().getMac();
                onChanged();
                return this;
            }

            public Builder setMacBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x200;
                    mac_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasOsBit() {
                return (bitField0_ & 0x400) == 1024;
            }

            @Override
            public int getOsBit() {
                return osBit_;
            }

            /**
             * Any int is accepted; sets bit 0x400.
             */
            public Builder setOsBit(int value) {
                bitField0_ |= 0x400;
                osBit_ = value;
                onChanged();
                return this;
            }

            public Builder clearOsBit() {
                bitField0_ &= -1025;
                osBit_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasMemorySize() {
                return (bitField0_ & 0x800) == 2048;
            }

            @Override
            public long getMemorySize() {
                return memorySize_;
            }

            /**
             * Any long is accepted; sets bit 0x800 and is written as a signed 64-bit varint.
             */
            public Builder setMemorySize(long value) {
                bitField0_ |= 0x800;
                memorySize_ = value;
                onChanged();
                return this;
            }

            public Builder clearMemorySize() {
                bitField0_ &= -2049;
                memorySize_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public boolean hasAndroidId() {
                return (bitField0_ & 0x1000) == 4096;
            }

            @Override
            public String getAndroidId() {
                Object ref = android_id_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        android_id_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getAndroidIdBytes() {
                Object ref = android_id_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    android_id_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x1000 is set.
             */
            public Builder setAndroidId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x1000;
                    android_id_ = value;
                    onChanged();
                    return this;
                }
            }

            /**
             * Clears bit 0x1000 and restores the empty default from the default instance.
             */
            public Builder clearAndroidId() {
                bitField0_ &= -4097;
                android_id_ = getDefaultInstance().getAndroidId();
                onChanged();
                return this;
            }

            public Builder setAndroidIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x1000;
                    android_id_ = value;
                    onChanged();
                    return this;
                }
            }

            @Override
            public boolean hasIosUuid() {
                return (bitField0_ & 0x2000) == 8192;
            }

            @Override
            public String getIosUuid() {
                Object ref = iosUuid_;
                String s;
                if (!(ref instanceof String)) {
                    com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                    s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        iosUuid_ = s;
                    }

                } else {
                    s = (String) ref;
                }
                return s;
            }

            @Override
            public ByteString getIosUuidBytes() {
                Object ref = iosUuid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    iosUuid_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Null is rejected; otherwise bit 0x2000 is set.
             */
            public Builder setIosUuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x2000;
                    iosUuid_ = value;
                    onChanged();
                    return this;
                }
            }

            public Builder clearIosUuid() {
                bitField0_ &= -8193;
                iosUuid_ = getDefaultInstance().getIosUuid();
                onChanged();
                return this;
            }

            /**
             * Stores the raw bytes unvalidated and sets bit 0x2000.
             */
            public Builder setIosUuidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    bitField0_ |= 0x2000;
                    iosUuid_ = value;
                    onChanged();
                    return this;
                }
            }

        }

    }

    /**
     * Read-only view shared by DevicePackage and its Builder, returned by BaseCommonPackage's
     * getDevicePackageOrBuilder.
     */
    public static interface DevicePackageOrBuilder extends MessageOrBuilder {

        boolean hasOs();

        String getOs();

        ByteString getOsBytes();

        boolean hasOsVersion();

        String getOsVersion();

        ByteString getOsVersionBytes();

        boolean hasSdkInt();

        int getSdkInt();

        boolean hasModel();

        String getModel();

        ByteString getModelBytes();

        boolean hasBrand();

        String getBrand();

        ByteString getBrandBytes();

        boolean hasIsRoot();

        boolean getIsRoot();

        boolean hasRomNameAndVersion();

        String getRomNameAndVersion();

        ByteString getRomNameAndVersionBytes();

        boolean hasCpu();

        String getCpu();

        ByteString getCpuBytes();

        boolean hasScreen();

        String getScreen();

        ByteString getScreenBytes();

        boolean hasMac();

        String getMac();

        ByteString getMacBytes();

        boolean hasOsBit();

        int getOsBit();

        boolean hasMemorySize();

        long getMemorySize();

        boolean hasAndroidId();

        String getAndroidId();

        ByteString getAndroidIdBytes();

        boolean hasIosUuid();

        String getIosUuid();

        ByteString getIosUuidBytes();
    }

    /**
     * Composite message that nests IdPackage, ClientPackage and DevicePackage as fields 1 to 3 and
     * adds an unsigned 32-bit timestamp as field 4. idPackage and clientPackage are required, and
     * the nested identity must be present too.
     */
    public static final class BaseCommonPackage extends GeneratedMessage implements BaseCommonPackageOrBuilder {

        /**
         * Shared parser; the checking parseFrom overloads fail when idPackage or clientPackage is
         * absent or the nested identity is missing.
         */
        public static Parser<BaseCommonPackage> PARSER = new AbstractParser<BaseCommonPackage>() {
            @Override
            public BaseCommonPackage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new BaseCommonPackage(input, extensionRegistry);
            }
        };
        /**
         * Field numbers 1 to 4; the nested messages use wire type 2, giving tags 10, 18 and 26,
         * and the timestamp uses a varint, giving tag 32.
         */
        public static final int CLIENT_PACKAGE_FIELD_NUMBER = 2;
        public static final int DEVICE_PACKAGE_FIELD_NUMBER = 3;
        /**
         * Shared empty instance whose nested fields point at the other types' default instances
         * once initFields runs.
         */
        private static final BaseCommonPackage defaultInstance = new BaseCommonPackage(true);
        public static final int ID_PACKAGE_FIELD_NUMBER = 1;
        public static final int SERVER_TIMESTAMP_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        /**
         * Presence bits: 0x1 idPackage, 0x2 clientPackage, 0x4 devicePackage, 0x8 serverTimestamp.
         */
        private int bitField0_;
        private ClientPackage clientPackage_;
        private DevicePackage devicePackage_;
        private IdPackage idPackage_;
        /**
         * Holds an unsigned 32-bit wire value in a Java int, so values above 2147483647 read back
         * as negative.
         */
        private int serverTimestamp_;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;

        static {
            defaultInstance.initFields();
        }

        private BaseCommonPackage(GeneratedMessage.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = builder.getUnknownFields();
        }

        private BaseCommonPackage(boolean noInit) {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Reads tags until end of input; a nested message that appears more than once is merged
         * into the earlier copy instead of replacing it.
         */
        private BaseCommonPackage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                            break;
                        }
                        break;

                    // Tag 10 is field 1 with wire type 2, a length-prefixed nested IdPackage.
                    case 10: {
                        IdPackage.Builder subBuilder = null;
                        // If an IdPackage was already read, its builder is kept so the new
                        // occurrence can be merged into it.
                        if ((bitField0_ & 1) == 1)
                            subBuilder = idPackage_.toBuilder();
                        // Parses the nested bytes with IdPackage's own parser, limited to the
                        // length prefix.
                        idPackage_ = input.readMessage(IdPackage.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(idPackage_);
                            // Combines both occurrences field by field; for example a second copy
                            // lacking identity keeps the first copy's identity. buildPartial is
                            // used so a nested message lacking identity does not throw during
                            // parsing.
                            idPackage_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 1;
                        break;
                    }

                    // Tag 18 is field 2; a repeated ClientPackage is merged the same way, later
                    // present fields overwriting earlier ones.
                    case 18: {
                        ClientPackage.Builder subBuilder = null;
                        if ((bitField0_ & 2) == 2)
                            subBuilder = clientPackage_.toBuilder();
                        clientPackage_ = input.readMessage(ClientPackage.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(clientPackage_);
                            clientPackage_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 2;
                        break;
                    }

                    // Tag 26 is field 3; a repeated DevicePackage is merged the same way.
                    case 26: {
                        DevicePackage.Builder subBuilder = null;
                        if ((bitField0_ & 4) == 4)
                            subBuilder = devicePackage_.toBuilder();
                        devicePackage_ = input.readMessage(DevicePackage.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(devicePackage_);
                            devicePackage_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 4;
                        break;
                    }

                    // Tag 32 is field 4; readUInt32 returns the 32 bits as a Java int, so a wire
                    // value of 4294967295 reads as -1.
                    case 32:
                        bitField0_ |= 8;
                        serverTimestamp_ = input.readUInt32();
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partial message so Builder.mergeFrom can keep the fields read
                // before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so the partial message has a built unknown-field
                // set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

        }

        /**
         * Message descriptor at index 3 of the file descriptor.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor;
        }

        public static BaseCommonPackage getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Merges the prototype's present nested messages into the new builder, copying the
         * timestamp and unknown fields too.
         */
        public static Builder newBuilder(BaseCommonPackage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static BaseCommonPackage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseCommonPackage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseCommonPackage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseCommonPackage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseCommonPackage parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static BaseCommonPackage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length and then one message; returns null when the stream is already at
         * its end.
         */
        public static BaseCommonPackage parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static BaseCommonPackage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static BaseCommonPackage parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static BaseCommonPackage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        @Override
        public BaseCommonPackage getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public Parser<BaseCommonPackage> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasIdPackage() {
            return (bitField0_ & 1) == 1;
        }

        /**
         * Never null: returns IdPackage's default instance when the field is absent, so check
         * hasIdPackage first.
         */
        @Override
        public IdPackage getIdPackage() {
            return idPackage_;
        }

        /**
         * The message itself serves as the read-only view; the builder version may return a live
         * nested builder instead.
         */
        @Override
        public IdPackageOrBuilder getIdPackageOrBuilder() {
            return idPackage_;
        }

        @Override
        public boolean hasClientPackage() {
            return (bitField0_ & 2) == 2;
        }

        @Override
        public ClientPackage getClientPackage() {
            return clientPackage_;
        }

        @Override
        public ClientPackageOrBuilder getClientPackageOrBuilder() {
            return clientPackage_;
        }

        @Override
        public boolean hasDevicePackage() {
            return (bitField0_ & 4) == 4;
        }

        /**
         * Returns DevicePackage's default instance when absent; devicePackage is optional and
         * never checked by isInitialized.
         */
        @Override
        public DevicePackage getDevicePackage() {
            return devicePackage_;
        }

        @Override
        public DevicePackageOrBuilder getDevicePackageOrBuilder() {
            return devicePackage_;
        }

        @Override
        public boolean hasServerTimestamp() {
            return (bitField0_ & 8) == 8;
        }

        /**
         * Returns the raw 32 bits as a signed int; read it with Integer.toUnsignedLong for values
         * of 2^31 or above.
         */
        @Override
        public int getServerTimestamp() {
            return serverTimestamp_;
        }

        /**
         * Points the nested fields at the other types' shared default instances rather than at
         * null.
         */
        private void initFields() {
            idPackage_ = IdPackage.getDefaultInstance();
            clientPackage_ = ClientPackage.getDefaultInstance();
            devicePackage_ = DevicePackage.getDefaultInstance();
            serverTimestamp_ = 0;
        }

        /**
         * Requires idPackage and clientPackage to be present and the nested IdPackage to have
         * identity; the result is memoized. Example: a message with both nested fields set but an
         * IdPackage lacking identity stores 0 and returns false.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != 1) {
                if (isInitialized == 0) {
                    return false;
                }
                if (!hasIdPackage()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasClientPackage()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                // Only the nested IdPackage is checked; ClientPackage has no required fields and
                // DevicePackage is optional.
                if (!getIdPackage().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            } else {
                return true;
            }
        }

        /**
         * Writes the nested messages as length-prefixed fields in field-number order, then the
         * timestamp and the unknown fields.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fills this message's size cache first, which in turn fills the nested messages'
            // caches that writeMessage uses for their length prefixes.
            getSerializedSize();
            if ((bitField0_ & 1) == 1) {
                output.writeMessage(1, idPackage_);
            }
            if ((bitField0_ & 2) == 2) {
                output.writeMessage(2, clientPackage_);
            }
            if ((bitField0_ & 4) == 4) {
                output.writeMessage(3, devicePackage_);
            }
            if ((bitField0_ & 8) == 8) {
                output.writeUInt32(4, serverTimestamp_);
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * Adds tag, length prefix and body size for each present nested message, plus the
         * timestamp and unknown fields. Example: an IdPackage whose body is 5 bytes costs 1 tag +
         * 1 length + 5 = 7 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeMessageSize(1, idPackage_);
            }
            if ((bitField0_ & 2) == 2) {
                size += CodedOutputStream.computeMessageSize(2, clientPackage_);
            }
            if ((bitField0_ & 4) == 4) {
                size += CodedOutputStream.computeMessageSize(3, devicePackage_);
            }
            if ((bitField0_ & 8) == 8) {
                // computeUInt32Size treats the int as unsigned, so a negative timestamp such as -1
                // costs 1 tag byte plus a 5-byte varint.
                size += CodedOutputStream.computeUInt32Size(4, serverTimestamp_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return LogBasePackage.internal_static_com_renrevo_analytics_client_BaseCommonPackage_fieldAccessorTable.ensureFieldAccessorsInitialized(BaseCommonPackage.class,
                    Builder.class);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of BaseCommonPackage. Each nested field is held either as a plain
         * message or, once a nested builder has been requested, by a SingleFieldBuilder; the plain
         * field is nulled once the field builder exists.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements BaseCommonPackageOrBuilder {

            private int bitField0_;
            /**
             * Field builders are created lazily by the get...FieldBuilder methods; while one is
             * null, the plain message field below holds the value.
             */
            private SingleFieldBuilder<ClientPackage, com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder, ClientPackageOrBuilder> clientPackageBuilder_;
            private SingleFieldBuilder<DevicePackage, com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder, DevicePackageOrBuilder> devicePackageBuilder_;
            private SingleFieldBuilder<IdPackage, com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder, IdPackageOrBuilder> idPackageBuilder_;
            private int serverTimestamp_;
            /**
             * Plain nested values, starting at the default instances; each is set to null once its
             * field builder exists, and from then on only the field builder is read.
             */
            private IdPackage idPackage_ = IdPackage.getDefaultInstance();
            private ClientPackage clientPackage_ = ClientPackage.getDefaultInstance();
            private DevicePackage devicePackage_ = DevicePackage.getDefaultInstance();

            public static final Descriptors.Descriptor getDescriptor() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor;
            }

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_BaseCommonPackage_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(BaseCommonPackage.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the protobuf runtime's alwaysUseFieldBuilders flag is on, all three field
             * builders are created at construction instead of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                    getIdPackageFieldBuilder();
                    getClientPackageFieldBuilder();
                    getDevicePackageFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets each nested field through whichever holder is active, plain field or field
             * builder, then clears bits 0x1 to 0x8 and zeroes the timestamp.
             */
            @Override
            public Builder clear() {
                super.clear();
                // The branch matters: once a field builder exists the plain field is null, so the
                // reset must go through the field builder.
                if (idPackageBuilder_ == null) {
                    idPackage_ = IdPackage.getDefaultInstance();
                } else {
                    idPackageBuilder_.clear();
                }
                bitField0_ &= -2;
                if (clientPackageBuilder_ == null) {
                    clientPackage_ = ClientPackage.getDefaultInstance();
                } else {
                    clientPackageBuilder_.clear();
                }
                bitField0_ &= -3;
                if (devicePackageBuilder_ == null) {
                    devicePackage_ = DevicePackage.getDefaultInstance();
                } else {
                    devicePackageBuilder_.clear();
                }
                bitField0_ &= -5;
                serverTimestamp_ = 0;
                bitField0_ &= -9;
                return this;
            }

            @Override
            public Builder clone() {
                // Snapshots with buildPartial, which skips the required checks, so cloning an
                // incomplete builder does not throw.
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LogBasePackage.internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor;
            }

            @Override
            public BaseCommonPackage getDefaultInstanceForType() {
                return BaseCommonPackage.getDefaultInstance();
            }

            @Override
            public BaseCommonPackage build() {
                // Throws an uninitialized-message exception unless idPackage and clientPackage are
                // set and the nested IdPackage has identity.
                BaseCommonPackage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            @Override
            public BaseCommonPackage buildPartial() {
                // Copies each nested message from its active holder and maps the presence bits;
                // the timestamp and the bits are copied last.
                BaseCommonPackage result = new BaseCommonPackage(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                // Takes the message from the field builder when one exists, since the plain field
                // is null in that case.
                if (idPackageBuilder_ == null) {
                    result.idPackage_ = idPackage_;
                } else {
                    result.idPackage_ = idPackageBuilder_.build();
                }
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                if (clientPackageBuilder_ == null) {
                    result.clientPackage_ = clientPackage_;
                } else {
                    result.clientPackage_ = clientPackageBuilder_.build();
                }
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                if (devicePackageBuilder_ == null) {
                    result.devicePackage_ = devicePackage_;
                } else {
                    result.devicePackage_ = devicePackageBuilder_.build();
                }
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.serverTimestamp_ = serverTimestamp_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Uses the typed merge for BaseCommonPackage; other message types go through the
                // superclass's descriptor-based merge.
                if (other instanceof BaseCommonPackage) {
                    return mergeFrom((BaseCommonPackage) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges present nested messages field by field, rather than replacing them, and
             * overwrites the timestamp when other has one.
             */
            public Builder mergeFrom(BaseCommonPackage other) {
                if (other == BaseCommonPackage.getDefaultInstance())
                    return this;
                if (other.hasIdPackage()) {
                    mergeIdPackage(other.getIdPackage());
                }
                if (other.hasClientPackage()) {
                    mergeClientPackage(other.getClientPackage());
                }
                if (other.hasDevicePackage()) {
                    mergeDevicePackage(other.getDevicePackage());
                }
                if (other.hasServerTimestamp()) {
                    setServerTimestamp(other.getServerTimestamp());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * The same required-field rule as the message, evaluated fresh each call; it reads the
             * nested IdPackage through getIdPackage so a live field builder is honoured.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasIdPackage()) {
                    return false;
                }
                if (!hasClientPackage()) {
                    return false;
                } else {
                    return getIdPackage().isInitialized();
                }
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // On a parse error the partial message is merged in the finally block before the
                // exception propagates, so fields already read are kept.
                BaseCommonPackage parsedMessage = null;
                try {
                    parsedMessage = BaseCommonPackage.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (BaseCommonPackage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            @Override
            public boolean hasIdPackage() {
                return (bitField0_ & 1) == 1;
            }

            /**
             * Reads whichever holder is active; with a field builder this returns that builder's
             * current message.
             */
            @Override
            public IdPackage getIdPackage() {
                if (idPackageBuilder_ == null) {
                    return idPackage_;
                } else {
                    return idPackageBuilder_.getMessage();
                }
            }

            /**
             * Replaces the nested IdPackage outright and sets bit 0x1; with no field builder, null
             * is rejected before any change.
             */
            public Builder setIdPackage(IdPackage value) {
                if (idPackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        idPackage_ = value;
                        onChanged();
                    }
                } else {
                    idPackageBuilder_.setMessage(value);
                }
                bitField0_ |= 1;
                return this;
            }

            /**
             * Calls build on the given builder, so one whose identity is unset throws here and the
             * field is left unchanged.
             */
            public Builder setIdPackage(com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder builderForValue) {
                if (idPackageBuilder_ == null) {
                    idPackage_ = builderForValue.build();
                    onChanged();
                } else {
                    idPackageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 1;
                return this;
            }

            /**
             * Merges value into the current IdPackage when one is set and is not the shared
             * default; otherwise value simply replaces it. Example: current identity "a" merged
             * with a value lacking identity keeps "a".
             */
            public Builder mergeIdPackage(IdPackage value) {
                if (idPackageBuilder_ == null) {
                    // Both conditions are needed: an unset field or one still holding the default
                    // instance gains nothing from a merge, so the value is taken as is.
                    if ((bitField0_ & 1) == 1 && idPackage_ != IdPackage.getDefaultInstance()) {
                        idPackage_ = IdPackage.newBuilder(idPackage_).mergeFrom(value).buildPartial();
                    } else {
                        idPackage_ = value;
                    }
                    onChanged();
                } else {
                    idPackageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 1;
                return this;
            }

            /**
             * Resets the nested message through the active holder and clears bit 0x1.
             */
            public Builder clearIdPackage() {
                if (idPackageBuilder_ == null) {
                    idPackage_ = IdPackage.getDefaultInstance();
                    onChanged();
                } else {
                    idPackageBuilder_.clear();
                }
                bitField0_ &= -2;
                return this;
            }

            /**
             * Marks idPackage present before handing out a live nested builder; edits made through
             * it are seen by this builder's getIdPackage and buildPartial.
             */
            public com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder getIdPackageBuilder() {
                bitField0_ |= 1;
                onChanged();
                return (com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder) getIdPackageFieldBuilder().getBuilder();
            }

            /**
             * Returns the live nested view when a field builder exists, otherwise the stored
             * message.
             */
            @Override
            public IdPackageOrBuilder getIdPackageOrBuilder() {
                if (idPackageBuilder_ != null) {
                    return idPackageBuilder_.getMessageOrBuilder();
                } else {
                    return idPackage_;
                }
            }

            /**
             * Creates the field builder on first use from the current message, registering this
             * builder as the parent so nested edits are reported back.
             */
            private SingleFieldBuilder<IdPackage, com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder, IdPackageOrBuilder> getIdPackageFieldBuilder() {
                if (idPackageBuilder_ == null) {
                    idPackageBuilder_ = new SingleFieldBuilder<IdPackage, com.renrevo.analytics.client.LogBasePackage.IdPackage.Builder, IdPackageOrBuilder>(
                            getIdPackage(), getParentForChildren(), isClean());
                    // From here on the field builder is the only holder; every accessor above
                    // checks idPackageBuilder_ before reading idPackage_.
                    idPackage_ = null;
                }
                return idPackageBuilder_;
            }

            @Override
            public boolean hasClientPackage() {
                return (bitField0_ & 2) == 2;
            }

            /**
             * Reads the active holder; returns ClientPackage's default instance when nothing was
             * set.
             */
            @Override
            public ClientPackage getClientPackage() {
                if (clientPackageBuilder_ == null) {
                    return clientPackage_;
                } else {
                    return clientPackageBuilder_.getMessage();
                }
            }

            /**
             * Replaces the nested ClientPackage and sets bit 0x2; with no field builder, null is
             * rejected before any change.
             */
            public Builder setClientPackage(ClientPackage value) {
                if (clientPackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        clientPackage_ = value;
                        onChanged();
                    }
                } else {
                    clientPackageBuilder_.setMessage(value);
                }
                bitField0_ |= 2;
                return this;
            }

            /**
             * Builds the given builder first; ClientPackage has no required fields, so this build
             * does not throw.
             */
            public Builder setClientPackage(com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder builderForValue) {
                if (clientPackageBuilder_ == null) {
                    clientPackage_ = builderForValue.build();
                    onChanged();
                } else {
                    clientPackageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 2;
                return this;
            }

            /**
             * Merges into a current non-default ClientPackage so fields set on either side
             * survive, with value winning where both are set; otherwise value replaces it.
             */
            public Builder mergeClientPackage(ClientPackage value) {
                if (clientPackageBuilder_ == null) {
                    if ((bitField0_ & 2) == 2 && clientPackage_ != ClientPackage.getDefaultInstance()) {
                        clientPackage_ = ClientPackage.newBuilder(clientPackage_).mergeFrom(value).buildPartial();
                    } else {
                        clientPackage_ = value;
                    }
                    onChanged();
                } else {
                    clientPackageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 2;
                return this;
            }

            /**
             * Resets the nested ClientPackage through the active holder and clears bit 0x2.
             */
            public Builder clearClientPackage() {
                if (clientPackageBuilder_ == null) {
                    clientPackage_ = ClientPackage.getDefaultInstance();
                    onChanged();
                } else {
                    clientPackageBuilder_.clear();
                }
                bitField0_ &= -3;
                return this;
            }

            /**
             * Sets bit 0x2 and returns a live nested builder whose edits this builder sees.
             */
            public com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder getClientPackageBuilder() {
                bitField0_ |= 2;
                onChanged();
                return (com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder) getClientPackageFieldBuilder().getBuilder();
            }

            @Override
            public ClientPackageOrBuilder getClientPackageOrBuilder() {
                if (clientPackageBuilder_ != null) {
                    return clientPackageBuilder_.getMessageOrBuilder();
                } else {
                    return clientPackage_;
                }
            }

            /**
             * Creates the ClientPackage field builder on first use and nulls the plain field so
             * there is a single holder.
             */
            private SingleFieldBuilder<ClientPackage, com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder, ClientPackageOrBuilder> getClientPackageFieldBuilder() {
                if (clientPackageBuilder_ == null) {
                    clientPackageBuilder_ = new SingleFieldBuilder<ClientPackage, com.renrevo.analytics.client.LogBasePackage.ClientPackage.Builder, ClientPackageOrBuilder>(
                            getClientPackage(), getParentForChildren(), isClean());
                    clientPackage_ = null;
                }
                return clientPackageBuilder_;
            }

            @Override
            public boolean hasDevicePackage() {
                return (bitField0_ & 4) == 4;
            }

            /**
             * Reads the active holder; returns DevicePackage's default instance when nothing was
             * set.
             */
            @Override
            public DevicePackage getDevicePackage() {
                if (devicePackageBuilder_ == null) {
                    return devicePackage_;
                } else {
                    return devicePackageBuilder_.getMessage();
                }
            }

            /**
             * Replaces the nested DevicePackage and sets bit 0x4; with no field builder, null is
             * rejected before any change.
             */
            public Builder setDevicePackage(DevicePackage value) {
                if (devicePackageBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    } else {
                        devicePackage_ = value;
                        onChanged();
                    }
                } else {
                    devicePackageBuilder_.setMessage(value);
                }
                bitField0_ |= 4;
                return this;
            }

            /**
             * Builds the given builder; DevicePackage has no required fields, so this does not
             * throw.
             */
            public Builder setDevicePackage(com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder builderForValue) {
                if (devicePackageBuilder_ == null) {
                    devicePackage_ = builderForValue.build();
                    onChanged();
                } else {
                    devicePackageBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 4;
                return this;
            }

            /**
             * Merges into a current non-default DevicePackage field by field; otherwise value
             * replaces it.
             */
            public Builder mergeDevicePackage(DevicePackage value) {
                if (devicePackageBuilder_ == null) {
                    if ((bitField0_ & 4) == 4 && devicePackage_ != DevicePackage.getDefaultInstance()) {
                        devicePackage_ = DevicePackage.newBuilder(devicePackage_).mergeFrom(value).buildPartial();
                    } else {
                        devicePackage_ = value;
                    }
                    onChanged();
                } else {
                    devicePackageBuilder_.mergeFrom(value);
                }
                bitField0_ |= 4;
                return this;
            }

            /**
             * Resets the nested DevicePackage through the active holder and clears bit 0x4.
             */
            public Builder clearDevicePackage() {
                if (devicePackageBuilder_ == null) {
                    devicePackage_ = DevicePackage.getDefaultInstance();
                    onChanged();
                } else {
                    devicePackageBuilder_.clear();
                }
                bitField0_ &= -5;
                return this;
            }

            /**
             * Sets bit 0x4 and returns a live nested builder.
             */
            public com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder getDevicePackageBuilder() {
                bitField0_ |= 4;
                onChanged();
                return (com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder) getDevicePackageFieldBuilder().getBuilder();
            }

            @Override
            public DevicePackageOrBuilder getDevicePackageOrBuilder() {
                if (devicePackageBuilder_ != null) {
                    return devicePackageBuilder_.getMessageOrBuilder();
                } else {
                    return devicePackage_;
                }
            }

            /**
             * Creates the DevicePackage field builder on first use and nulls the plain field.
             */
            private SingleFieldBuilder<DevicePackage, com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder, DevicePackageOrBuilder> getDevicePackageFieldBuilder() {
                if (devicePackageBuilder_ == null) {
                    devicePackageBuilder_ = new SingleFieldBuilder<DevicePackage, com.renrevo.analytics.client.LogBasePackage.DevicePackage.Builder, DevicePackageOrBuilder>(
                            getDevicePackage(), getParentForChildren(), isClean());
                    devicePackage_ = null;
                }
                return devicePackageBuilder_;
            }

            @Override
            public boolean hasServerTimestamp() {
                return (bitField0_ & 8) == 8;
            }

            @Override
            public int getServerTimestamp() {
                return serverTimestamp_;
            }

            /**
             * Any int is accepted; it is written as an unsigned 32-bit varint, so -1 goes out as
             * 4294967295.
             */
            public Builder setServerTimestamp(int value) {
                bitField0_ |= 8;
                serverTimestamp_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 0x8 and resets the value to 0.
             */
            public Builder clearServerTimestamp() {
                bitField0_ &= -9;
                serverTimestamp_ = 0;
                onChanged();
                return this;
            }

        }

    }

    /**
     * Read-only view shared by BaseCommonPackage and its Builder; the OrBuilder getters expose
     * either nested messages or live nested builders.
     */
    public static interface BaseCommonPackageOrBuilder extends MessageOrBuilder {

        boolean hasIdPackage();

        IdPackage getIdPackage();

        IdPackageOrBuilder getIdPackageOrBuilder();

        boolean hasClientPackage();

        ClientPackage getClientPackage();

        ClientPackageOrBuilder getClientPackageOrBuilder();

        boolean hasDevicePackage();

        DevicePackage getDevicePackage();

        DevicePackageOrBuilder getDevicePackageOrBuilder();

        boolean hasServerTimestamp();

        int getServerTimestamp();
    }

    /**
     * Per-message descriptors and accessor tables, filled once by the static block below and read
     * by each class's getDescriptor and internalGetFieldAccessorTable.
     */
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_renrevo_analytics_client_IdPackage_descriptor;
    private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_IdPackage_fieldAccessorTable;
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_renrevo_analytics_client_ClientPackage_descriptor;
    private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_ClientPackage_fieldAccessorTable;
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_renrevo_analytics_client_DevicePackage_descriptor;
    private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_DevicePackage_fieldAccessorTable;
    private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor;
    private static com.google.protobuf.GeneratedMessage.FieldAccessorTable internal_static_com_renrevo_analytics_client_BaseCommonPackage_fieldAccessorTable;
    /**
     * Set by the assigner callback during the static block; every descriptor lookup in this class
     * goes through it.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        // Serialized file descriptor split into string pieces. The message and enum indexes used
        // in this class depend on the order of declarations inside it, so it must change together
        // with the code that reads those indexes.
        String descriptorData[] = { "\n\026log_base_package.proto\022\030com.xjy.analytics.client\"\035\n\tIdPackage\022\020\n\bidentity\030\001 \002(\t\"\217\003\n" + "\rClientPackage\022@\n\007product\030\001 \001(\0162/.com.xjy.analytics."
                + "client.ClientPackage.Product\022B\n\bplatform\030\002 \001(\0162"
                + "0.com.xjy.analytics.client.ClientPackage.Platfo"
                + "rm\022\024\n\ffirst_source\030\003 \001(\t\022\023\n\013last_source\030\004" + " \001(\t\022\024\n\fversion_name\030\005 \001(\t\022\024\n\fversion_co"
                + "de\030\006 \001(\005\022\023\n\013create_date\030\007 \001(\003\";\n\007Product\022\n" + "\n\006PC_WEB\020\000\022\016\n\nMOBILE_WEB\020\001\022\013\n\007ANDROID\020\002\022\007" + "\n\003IOS\020\003\"O\n\bPlatform\022\021\n\rANDROID_PHONE\020\000\022\022\n"
                + "\016ANDROID_TABLET\020\001\022\n\n\006IPHONE\020\002\022\b\n\004IPAD\020\003\022" + "\006\n\002PC\020\004\"\202\002\n\rDevicePackage\022\n\n\002os\030\001 \001(\t\022\022\n\n" + "os_version\030\002 \001(\t\022\017\n\007sdk_int\030\003 \001(\005\022\r\n\005model"
                + "\030\004 \001(\t\022\r\n\005brand\030\005 \001(\t\022\017\n\007is_root\030\006 \001(\b\022\034\n" + "\024rom_name_and_version\030\007 \001(\t\022\013\n\003cpu\030\b \001(\t\022"
                + "\016\n\006screen\030\t \001(\t\022\013\n\003mac\030\n \001(\t\022\016\n\006os_bit\030\013 " + "\001(\005\022\023\n\013memory_size\030\f \001(\003\022\022\n\nandroid_id\030\r"
                + " \001(\t\022\020\n\bios_uuid\030\016 \001(\t\"\350\001\n\021BaseCommonPack" + "age\0227\n\nid_package\030\001 \002(\0132#.com.xjy.analyti"
                + "cs.client.IdPackage\022?\n\016client_package\030\002 \002" + "(\0132\'.com.xjy.analytics.client.ClientPackag"
                + "e\022?\n\016device_package\030\003 \001(\0132\'.com.xjy.analy" + "tics.client.DevicePackage\022\030\n\020server_times"
                + "tamp\030\004 \001(\rB\032\n\030com.xjy.analytics.client" };
        // Callback that receives the built file descriptor and stores it before the lookups below
        // run.
        com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public com.google.protobuf.ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
                LogBasePackage.descriptor = root;
                // Returning null means no extension registry is supplied, which matches the empty
                // registerAllExtensions.
                return null;
            }
        };
        // Builds the file descriptor from the data above with an empty dependency list and hands
        // it to the assigner.
        com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
        // Index 0 is IdPackage, matching the order in which the message types are declared in the
        // descriptor data.
        internal_static_com_renrevo_analytics_client_IdPackage_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(0);
        // Accessor tables map camel-case names to the get, has and set methods of the message and
        // builder, so "Identity" binds getIdentity, hasIdentity and setIdentity; the names must
        // match those methods exactly.
        internal_static_com_renrevo_analytics_client_IdPackage_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_analytics_client_IdPackage_descriptor, new String[] { "Identity" });
        // Index 1 is ClientPackage.
        internal_static_com_renrevo_analytics_client_ClientPackage_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(1);
        // Seven names in field-number order, one per ClientPackage field.
        internal_static_com_renrevo_analytics_client_ClientPackage_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_analytics_client_ClientPackage_descriptor, new String[] { "Product", "Platform", "FirstSource", "LastSource", "VersionName",
                        "VersionCode", "CreateDate" });
        // Index 2 is DevicePackage.
        internal_static_com_renrevo_analytics_client_DevicePackage_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(2);
        // Fourteen names in field-number order, one per DevicePackage field; "AndroidId" binds
        // getAndroidId and its siblings.
        internal_static_com_renrevo_analytics_client_DevicePackage_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_analytics_client_DevicePackage_descriptor, new String[] { "Os", "OsVersion", "SdkInt", "Model", "Brand", "IsRoot", "RomNameAndVersion",
                        "Cpu", "Screen", "Mac", "OsBit", "MemorySize", "AndroidId", "IosUuid" });
        // Index 3 is BaseCommonPackage.
        internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor = (com.google.protobuf.Descriptors.Descriptor) getDescriptor()
                .getMessageTypes().get(3);
        // Four names in field-number order for the nested messages and the timestamp.
        internal_static_com_renrevo_analytics_client_BaseCommonPackage_fieldAccessorTable = new com.google.protobuf.GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_analytics_client_BaseCommonPackage_descriptor, new String[] { "IdPackage", "ClientPackage", "DevicePackage", "ServerTimestamp" });
    }
}
