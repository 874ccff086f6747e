/*
 * Defines five protocol buffer message types: a record with a name, a numeric type, a credit
 * change and a time; three fixed-field response messages; and a response that holds a list of
 * those records. Each type has an immutable message class, a mutable Builder and an OrBuilder
 * interface that both implement. Bytes become a message through its static PARSER, which runs a
 * private tag-dispatch constructor. Values become a message through a Builder, whose build()
 * throws when a required field is missing. Each class keeps a presence bitmask that drives
 * has-methods, serialization, size and initialization checks, and every descriptor and reflection
 * lookup reads state filled once by the static block at the end of Credits.
 */
package com.renrevo.proto;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the message types and the shared descriptor state; the private
 * constructor keeps it from being instantiated.
 */
public final class Credits {
    private Credits() {
    }

    /**
     * Adds nothing to the given registry, so the registry comes back unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Read-only view shared by Record and Record.Builder, so code that only reads fields can take
     * either a built message or a builder that is still being filled.
     */
    public interface RecordOrBuilder extends MessageOrBuilder {
        boolean hasName();

        String getName();

        ByteString getNameBytes();

        boolean hasType();

        Record.RecordType getType();

        boolean hasCreditChange();

        int getCreditChange();

        boolean hasTime();

        long getTime();
    }

    /**
     * Immutable record with four fields: name, type, credit change and time, and isInitialized
     * requires all four. Instances come from PARSER, from Builder.build or buildPartial, or are
     * the shared DEFAULT_INSTANCE. After construction only the cached string or byte form of name
     * and the two memo fields change.
     */
    public static final class Record extends GeneratedMessage
            implements RecordOrBuilder {
        /**
         * Entry point for every static parseFrom overload. The stream constructor reports decode
         * errors as a RuntimeException whose cause is an InvalidProtocolBufferException carrying
         * the partly read record. This method unwraps that cause so callers see the checked
         * exception, and it rethrows any other runtime failure unchanged.
         */
        public static final Parser<Record> PARSER
                = new AbstractParser<Record>() {
            public Record parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new Record(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw
                                (InvalidProtocolBufferException)
                                        e.getCause();
                    }
                    throw e;
                }
            }
        };
        /**
         * Wire field numbers. Each tag matched in the stream constructor is the field number
         * shifted left three bits, ORed with the wire type. For example, name is 1<<3|2 = 10
         * (length-delimited) and time is 4<<3|0 = 32 (varint).
         */
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 2;
        public static final int CREDIT_CHANGE_FIELD_NUMBER = 3;
        public static final int TIME_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0L;
        /**
         * Shared empty instance. toBuilder, newBuilder and Builder.mergeFrom compare against it by
         * identity, so a different Record that happens to be empty is not treated as the default.
         */
        private static final Record DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Record();
        }

        /**
         * Presence bits: 1 name, 2 type, 4 creditChange, 8 time. A bit is set only when the field
         * was read from the stream or copied from a builder that had it set. has-methods, writeTo,
         * getSerializedSize and isInitialized test these bits and never the field values.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString, and each getter caches the form it produces here.
         * The field is volatile, so a thread that swaps in the other form publishes a fully built
         * object to other readers.
         */
        private volatile Object name_;
        private int type_;
        private int creditChange_;
        private long time_;
        /**
         * Tri-state cache for isInitialized: -1 means not yet checked, 0 means a required field is
         * missing, 1 means complete.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Cached wire size, -1 until getSerializedSize first runs. The cache holds because the
         * presence bits and values do not change after construction.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Used by Builder.buildPartial, which assigns every field and the presence bits right
         * after this call.
         */
        private Record(GeneratedMessage.Builder builder) {
            super(builder);
        }

        /**
         * Sets the defaults that DEFAULT_INSTANCE keeps and that parsing starts from. type_ starts
         * at 1, the number of BEGINNER, because 0 maps to no RecordType.
         */
        private Record() {
            name_ = "";
            type_ = 1;
            creditChange_ = 0;
            time_ = 0L;
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField reports the end of
         * an enclosing group. A known tag sets its presence bit and field. Any other tag is kept
         * in unknownFields, which writeTo sends out again after the known fields. A field that
         * appears twice is overwritten, so the last occurrence wins.
         */
        private Record(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // parseUnknownField returns false when the tag closes the current
                            // group, and that ends this loop the same way tag 0 does.
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            // The bytes are stored undecoded and converted to a String only on the
                            // first getName call, so invalid UTF-8 does not make the parse fail.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 1;
                            name_ = bs;
                            break;
                        }
                        case 16: {
                            // An enum number with no RecordType, such as 0 or 6, is not stored in
                            // type_. It goes into the unknown fields under number 2 and the type
                            // bit stays clear. hasType is then false and isInitialized fails, but
                            // writeTo still emits the number through the unknown fields.
                            int rawValue = input.readEnum();
                            RecordType value = RecordType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(2,
                                        rawValue);
                            } else {
                                bitField0_ |= 2;
                                type_ = rawValue;
                            }
                            break;
                        }
                        case 24: {
                            bitField0_ |= 4;
                            creditChange_ = input.readInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 8;
                            time_ = input.readInt64();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled record so that Builder.mergeFrom can keep the fields
                // read before the failure.
                throw new RuntimeException(
                        e.setUnfinishedMessage(this));
            } catch (IOException e) {
                // Converts a plain I/O failure into the same protocol exception type, so PARSER
                // has only one cause to unwrap.
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Runs on success and on failure, so even an unfinished record handed out through
                // the exception has a built unknown-field set instead of null.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Reads a static field of Credits. The first call therefore starts Credits' static block,
         * which fills that field.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return Credits.internal_static_com_renrevo_proto_Record_descriptor;
        }

        /**
         * Each parseFrom overload delegates to PARSER. As an AbstractParser, PARSER checks
         * isInitialized after parsing and throws when a required field is absent; only
         * parsePartialFrom skips that check.
         */
        public static Record parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Record parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Record parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Record parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Record parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Record parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several records can
         * sit back to back in one stream. It returns null when the stream is already at its end.
         */
        public static Record parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Record parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Record parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Record parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * The default instance's toBuilder returns an empty Builder without merging anything,
         * which makes this the cheap way to start a new record.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from an empty builder and copies every set field of the prototype, along with its
         * unknown fields.
         */
        public static Builder newBuilder(Record prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Record getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the set collected during parsing or carried over by buildPartial; writeTo emits
         * it after the known fields.
         */
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Binds the shared accessor table to this class and its Builder the first time reflection
         * needs it; later calls return the same table.
         */
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Credits.internal_static_com_renrevo_proto_Record_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Credits.Record.class, Builder.class);
        }

        public Parser<Record> getParserForType() {
            return PARSER;
        }

        public Record getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Tests bit 1 only and never looks at name_, so a name set to the default value still
         * counts as present.
         */
        public boolean hasName() {
            return ((bitField0_ & 1) == 1);
        }

        /**
         * Checks the four required fields in order, stops at the first missing one and memoizes
         * the result. For example, a record parsed from bytes holding only tags 10 and 16 fails at
         * hasCreditChange and caches 0, so later calls return false at once.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasName()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCreditChange()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * A ByteString from parsing is decoded on each call, but the decoded String replaces name_
         * only when the bytes are valid UTF-8. With invalid bytes every call decodes again, while
         * getNameBytes keeps returning the original bytes, so writeTo sends them out unchanged.
         */
        public String getName() {
            Object ref = name_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    name_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a cached String once and stores the bytes in name_, so repeated serialization
         * does not encode again; writeTo and getSerializedSize both read the name through here.
         * Alternating calls to getName and getNameBytes can swap the cached form back and forth.
         */
        public ByteString getNameBytes() {
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasType() {
            return ((bitField0_ & 2) == 2);
        }

        /**
         * Maps the stored wire number back to a constant and falls back to BEGINNER for any number
         * outside 1 to 5.
         */
        public RecordType getType() {
            RecordType result = RecordType.valueOf(type_);
            return result == null ? RecordType.BEGINNER : result;
        }

        public boolean hasCreditChange() {
            return ((bitField0_ & 4) == 4);
        }

        public int getCreditChange() {
            return (int) creditChange_;
        }

        public boolean hasTime() {
            return ((bitField0_ & 8) == 8);
        }

        public long getTime() {
            return (long) time_;
        }

        /**
         * Writes only the fields whose presence bit is set, in field-number order, and then the
         * unknown fields. It does not check required fields, so a record from buildPartial can be
         * written with fewer than four fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 1) == 1)) {
                output.writeBytes(1, getNameBytes());
            }
            if (((bitField0_ & 2) == 2)) {
                output.writeEnum(2, type_);
            }
            if (((bitField0_ & 4) == 4)) {
                output.writeInt32(3, (int) creditChange_);
            }
            if (((bitField0_ & 8) == 8)) {
                output.writeInt64(4, (long) time_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Uses the same presence tests as writeTo, so the two methods must change together.
         * Example: name "ab" (1 tag + 1 length + 2 bytes), type 1 (1+1), change 5 (1+1) and time
         * 300 (1 + 2-byte varint) give 4+2+2+3 = 11 bytes plus the unknown fields. A negative
         * credit change takes 10 varint bytes after its tag.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 1) == 1)) {
                size += CodedOutputStream
                        .computeBytesSize(1, getNameBytes());
            }
            if (((bitField0_ & 2) == 2)) {
                size += CodedOutputStream
                        .computeEnumSize(2, type_);
            }
            if (((bitField0_ & 4) == 4)) {
                size += CodedOutputStream
                        .computeInt32Size(3, (int) creditChange_);
            }
            if (((bitField0_ & 8) == 8)) {
                size += CodedOutputStream
                        .computeInt64Size(4, (long) time_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Used by the library's reflection and nested-builder code; the parent passed in is told
         * about later edits to the new builder.
         */
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Returns a builder pre-filled from this record, except for the default instance, where an
         * empty builder already matches.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Each constant carries its position in the descriptor (index) and its wire number
         * (value), which differ by one; for example, BEGINNER has index 0 and number 1. getNumber
         * and valueOf(int) use the wire number, while getValueDescriptor and the descriptor-based
         * valueOf use the index.
         */
        public enum RecordType
                implements ProtocolMessageEnum {
            BEGINNER(0, 1),
            DAILY(1, 2),
            CONSUME(2, 3),
            CONSUME_FAILED(3, 4),
            OTHER(4, 5),;

            public static final int BEGINNER_VALUE = 1;
            public static final int DAILY_VALUE = 2;
            public static final int CONSUME_VALUE = 3;
            public static final int CONSUME_FAILED_VALUE = 4;
            public static final int OTHER_VALUE = 5;

            /**
             * Number lookup handed to the library. It forwards to valueOf(int), so it also yields
             * null for numbers without a constant.
             */
            private static Internal.EnumLiteMap<RecordType>
                    internalValueMap =
                    new Internal.EnumLiteMap<RecordType>() {
                        public RecordType findValueByNumber(int number) {
                            return RecordType.valueOf(number);
                        }
                    };
            /**
             * Cached copy of values(), indexed by descriptor index. Its order is the declaration
             * order, which must stay the same as the order of the enum's values in the descriptor.
             */
            private static final RecordType[] VALUES = values();
            private final int index;
            private final int value;

            private RecordType(int index, int value) {
                this.index = index;
                this.value = value;
            }

            public final int getNumber() {
                return value;
            }

            /**
             * Returns null instead of throwing for any number other than 1 to 5. The callers in
             * this file test for null and then either fall back to BEGINNER or keep the number as
             * an unknown field.
             */
            public static RecordType valueOf(int value) {
                switch (value) {
                    case 1:
                        return BEGINNER;
                    case 2:
                        return DAILY;
                    case 3:
                        return CONSUME;
                    case 4:
                        return CONSUME_FAILED;
                    case 5:
                        return OTHER;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<RecordType>
            internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor
            getValueDescriptor() {
                // Uses index, not value, so DAILY (index 1, number 2) picks the second value
                // descriptor.
                return getDescriptor().getValues().get(index);
            }

            public final Descriptors.EnumDescriptor
            getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor
            getDescriptor() {
                // Takes the enum at position 0 among Record's nested enum types.
                return Record.getDescriptor().getEnumTypes().get(0);
            }

            /**
             * Rejects a descriptor from any other enum type, then selects by index; a descriptor
             * for OTHER (index 4) returns VALUES[4].
             */
            public static RecordType valueOf(
                    Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                            "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }
        }

        /**
         * Mutable counterpart of Record, using the same presence bits (1 name, 2 type, 4
         * creditChange, 8 time). Setters mark a bit and call onChanged so any parent builder
         * learns of the edit. buildPartial hands the values to a new Record.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RecordOrBuilder {
            private int bitField0_;
            private Object name_ = "";
            /**
             * Starts at 1, the number of BEGINNER, to match the message default.
             */
            private int type_ = 1;
            private int creditChange_;
            private long time_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return Credits.internal_static_com_renrevo_proto_Record_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Credits.internal_static_com_renrevo_proto_Record_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Credits.Record.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets all four fields to their defaults and clears their presence bits; super.clear
             * also drops any unknown fields.
             */
            public Builder clear() {
                super.clear();
                name_ = "";
                bitField0_ = (bitField0_ & ~1);
                type_ = 1;
                bitField0_ = (bitField0_ & ~2);
                creditChange_ = 0;
                bitField0_ = (bitField0_ & ~4);
                time_ = 0L;
                bitField0_ = (bitField0_ & ~8);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Credits.internal_static_com_renrevo_proto_Record_descriptor;
            }

            public Record getDefaultInstanceForType() {
                return Credits.Record.getDefaultInstance();
            }

            /**
             * Throws when any of the four required bits is clear. buildPartial returns an
             * incomplete record instead.
             */
            public Record build() {
                Record result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies each presence bit and assigns every value without a check, so unset fields
             * carry their defaults. The name object is shared rather than copied; both String and
             * ByteString are immutable, so later edits to the builder only replace its own
             * reference. onBuilt notes that the current state has been built.
             */
            public Record buildPartial() {
                Record result = new Record(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 1) == 1)) {
                    to_bitField0_ |= 1;
                }
                result.name_ = name_;
                if (((from_bitField0_ & 2) == 2)) {
                    to_bitField0_ |= 2;
                }
                result.type_ = type_;
                if (((from_bitField0_ & 4) == 4)) {
                    to_bitField0_ |= 4;
                }
                result.creditChange_ = creditChange_;
                if (((from_bitField0_ & 8) == 8)) {
                    to_bitField0_ |= 8;
                }
                result.time_ = time_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Typed fast path for Record. Any other message type goes through the base builder's
             * reflective merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof Record) {
                    return mergeFrom((Record) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Any field set in other overwrites this builder's value, unset fields are left alone,
             * and other's unknown fields are merged in. The identity test skips the work for the
             * shared default instance only.
             */
            public Builder mergeFrom(Record other) {
                if (other == Credits.Record.getDefaultInstance())
                    return this;
                if (other.hasName()) {
                    bitField0_ |= 1;
                    // Copies the reference as it is, so a name still held as a ByteString stays
                    // undecoded until a getter needs the String.
                    name_ = other.name_;
                    onChanged();
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasCreditChange()) {
                    setCreditChange(other.getCreditChange());
                }
                if (other.hasTime()) {
                    setTime(other.getTime());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * Applies the same rule as Record.isInitialized but without a memo, because builder
             * fields can change between calls.
             */
            public final boolean isInitialized() {
                if (!hasName()) {
                    return false;
                }
                if (!hasType()) {
                    return false;
                }
                if (!hasCreditChange()) {
                    return false;
                }
                if (!hasTime()) {
                    return false;
                }
                return true;
            }

            /**
             * Parses without the required-field check and merges the result. On a decode error it
             * still merges whatever was read before the failure, taken from the exception, and
             * then rethrows, so the builder can hold partial data after the exception.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Record parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Record) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasName() {
                return ((bitField0_ & 1) == 1);
            }

            /**
             * Decodes lazily like Record.getName, but works on the builder's own name_, which
             * setName or setNameBytes may have replaced.
             */
            public String getName() {
                Object ref = name_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        name_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getNameBytes() {
                Object ref = name_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    name_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null. The String is stored as it is and encoded only when getNameBytes or
             * build-time serialization needs the bytes.
             */
            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                name_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the bit and restores the default instance's name, so getName afterwards
             * returns that default and hasName is false.
             */
            public Builder clearName() {
                bitField0_ = (bitField0_ & ~1);
                name_ = getDefaultInstance().getName();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without checking UTF-8. getName decodes them later and caches a
             * String only for valid sequences.
             */
            public Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 1;
                name_ = value;
                onChanged();
                return this;
            }

            public boolean hasType() {
                return ((bitField0_ & 2) == 2);
            }

            public RecordType getType() {
                RecordType result = RecordType.valueOf(type_);
                return result == null ? RecordType.BEGINNER : result;
            }

            /**
             * Stores the constant's wire number, so DAILY stores 2 and not its ordinal 1.
             */
            public Builder setType(RecordType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                type_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * Restores 1, the number of BEGINNER, and not 0, so getType on a cleared builder still
             * maps to a constant.
             */
            public Builder clearType() {
                bitField0_ = (bitField0_ & ~2);
                type_ = 1;
                onChanged();
                return this;
            }

            public boolean hasCreditChange() {
                return ((bitField0_ & 4) == 4);
            }

            public int getCreditChange() {
                return (int) creditChange_;
            }

            public Builder setCreditChange(int value) {
                bitField0_ |= 4;
                creditChange_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreditChange() {
                bitField0_ = (bitField0_ & ~4);
                creditChange_ = 0;
                onChanged();
                return this;
            }

            public boolean hasTime() {
                return ((bitField0_ & 8) == 8);
            }

            public long getTime() {
                return (long) time_;
            }

            public Builder setTime(long value) {
                bitField0_ |= 8;
                time_ = value;
                onChanged();
                return this;
            }

            public Builder clearTime() {
                bitField0_ = (bitField0_ & ~8);
                time_ = 0L;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view of the three credit counters, shared by DailyLoginResponse and its Builder.
     */
    public interface DailyLoginResponseOrBuilder extends MessageOrBuilder {
        boolean hasCreditToday();

        int getCreditToday();

        boolean hasCreditTomorrow();

        int getCreditTomorrow();

        boolean hasCreditBalance();

        int getCreditBalance();
    }

    /**
     * Immutable message of three int32 counters (today, tomorrow and balance), all required by
     * isInitialized. Parsing, building and sizing follow the Record pattern, without any string
     * caching or enum handling.
     */
    public static final class DailyLoginResponse extends GeneratedMessage
            implements DailyLoginResponseOrBuilder {
        /**
         * Unwraps the constructor's RuntimeException in the same way as Record.PARSER, producing a
         * DailyLoginResponse.
         */
        public static final Parser<DailyLoginResponse> PARSER
                = new AbstractParser<DailyLoginResponse>() {
            public DailyLoginResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new DailyLoginResponse(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw
                                (InvalidProtocolBufferException)
                                        e.getCause();
                    }
                    throw e;
                }
            }
        };
        public static final int CREDIT_TODAY_FIELD_NUMBER = 1;
        public static final int CREDIT_TOMORROW_FIELD_NUMBER = 2;
        public static final int CREDIT_BALANCE_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        /**
         * Identity-compared empty response used by newBuilder, toBuilder and the builder merge
         * shortcut.
         */
        private static final DailyLoginResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DailyLoginResponse();
        }

        /**
         * Presence bits: 1 creditToday, 2 creditTomorrow, 4 creditBalance.
         */
        private int bitField0_;
        private int creditToday_;
        private int creditTomorrow_;
        private int creditBalance_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private DailyLoginResponse(
                GeneratedMessage.Builder builder) {
            super(builder);
        }

        private DailyLoginResponse() {
            creditToday_ = 0;
            creditTomorrow_ = 0;
            creditBalance_ = 0;
        }

        /**
         * Accepts tag 8 (field 1, varint), 16 (field 2) and 24 (field 3). A counter sent with
         * another wire type, such as tag 10 for field 1 as length-delimited, falls to the default
         * branch and is kept as unknown data instead of filling the counter.
         */
        private DailyLoginResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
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
                        case 8: {
                            bitField0_ |= 1;
                            creditToday_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 2;
                            creditTomorrow_ = input.readInt32();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 4;
                            creditBalance_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly read response so a builder merging from a stream keeps the
                // counters read before the failure.
                throw new RuntimeException(
                        e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Also runs after a failure, so the unfinished response carried by the exception
                // has its unknown fields in place.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Credits.internal_static_com_renrevo_proto_DailyLoginResponse_descriptor;
        }

        public static DailyLoginResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DailyLoginResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DailyLoginResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DailyLoginResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static DailyLoginResponse parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DailyLoginResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static DailyLoginResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static DailyLoginResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static DailyLoginResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static DailyLoginResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * The default instance's toBuilder skips the merge and returns an empty builder.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DailyLoginResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static DailyLoginResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Credits.internal_static_com_renrevo_proto_DailyLoginResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Credits.DailyLoginResponse.class, Builder.class);
        }

        public Parser<DailyLoginResponse> getParserForType() {
            return PARSER;
        }

        public DailyLoginResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasCreditToday() {
            return ((bitField0_ & 1) == 1);
        }

        /**
         * Stops at the first absent counter and caches the outcome. For example, a response
         * carrying only tags 8 and 24 fails at hasCreditTomorrow.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasCreditToday()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCreditTomorrow()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCreditBalance()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public int getCreditToday() {
            return (int) creditToday_;
        }

        public boolean hasCreditTomorrow() {
            return ((bitField0_ & 2) == 2);
        }

        public int getCreditTomorrow() {
            return (int) creditTomorrow_;
        }

        public boolean hasCreditBalance() {
            return ((bitField0_ & 4) == 4);
        }

        public int getCreditBalance() {
            return (int) creditBalance_;
        }

        /**
         * Writes each counter whose bit is set, in field order. A counter of 0 is still written
         * when its bit is set, because presence and not value decides.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 1) == 1)) {
                output.writeInt32(1, (int) creditToday_);
            }
            if (((bitField0_ & 2) == 2)) {
                output.writeInt32(2, (int) creditTomorrow_);
            }
            if (((bitField0_ & 4) == 4)) {
                output.writeInt32(3, (int) creditBalance_);
            }
            unknownFields.writeTo(output);
        }

        /**
         * Example: today 10, tomorrow 20 and balance 300 give 2 + 2 + 3 = 7 bytes, since 300 needs
         * a two-byte varint. A negative counter costs 11 bytes with its tag.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 1) == 1)) {
                size += CodedOutputStream
                        .computeInt32Size(1, (int) creditToday_);
            }
            if (((bitField0_ & 2) == 2)) {
                size += CodedOutputStream
                        .computeInt32Size(2, (int) creditTomorrow_);
            }
            if (((bitField0_ & 4) == 4)) {
                size += CodedOutputStream
                        .computeInt32Size(3, (int) creditBalance_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Mutable counterpart with the same three presence bits. build() requires all three
         * counters, and buildPartial accepts any subset.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements DailyLoginResponseOrBuilder {
            private int bitField0_;
            private int creditToday_;
            private int creditTomorrow_;
            private int creditBalance_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return Credits.internal_static_com_renrevo_proto_DailyLoginResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Credits.internal_static_com_renrevo_proto_DailyLoginResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Credits.DailyLoginResponse.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Zeroes all three counters, clears their bits and, through super.clear, the unknown
             * fields.
             */
            public Builder clear() {
                super.clear();
                creditToday_ = 0;
                bitField0_ = (bitField0_ & ~1);
                creditTomorrow_ = 0;
                bitField0_ = (bitField0_ & ~2);
                creditBalance_ = 0;
                bitField0_ = (bitField0_ & ~4);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Credits.internal_static_com_renrevo_proto_DailyLoginResponse_descriptor;
            }

            public DailyLoginResponse getDefaultInstanceForType() {
                return Credits.DailyLoginResponse.getDefaultInstance();
            }

            public DailyLoginResponse build() {
                DailyLoginResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the three bits one by one and the values unconditionally, so an unset counter
             * arrives as 0 with its bit clear.
             */
            public DailyLoginResponse buildPartial() {
                DailyLoginResponse result = new DailyLoginResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 1) == 1)) {
                    to_bitField0_ |= 1;
                }
                result.creditToday_ = creditToday_;
                if (((from_bitField0_ & 2) == 2)) {
                    to_bitField0_ |= 2;
                }
                result.creditTomorrow_ = creditTomorrow_;
                if (((from_bitField0_ & 4) == 4)) {
                    to_bitField0_ |= 4;
                }
                result.creditBalance_ = creditBalance_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof DailyLoginResponse) {
                    return mergeFrom((DailyLoginResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Each counter set in other overwrites this builder's counter; merging does not add
             * values, so merging a balance of 5 into a balance of 7 leaves 5.
             */
            public Builder mergeFrom(DailyLoginResponse other) {
                if (other == Credits.DailyLoginResponse.getDefaultInstance())
                    return this;
                if (other.hasCreditToday()) {
                    setCreditToday(other.getCreditToday());
                }
                if (other.hasCreditTomorrow()) {
                    setCreditTomorrow(other.getCreditTomorrow());
                }
                if (other.hasCreditBalance()) {
                    setCreditBalance(other.getCreditBalance());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasCreditToday()) {
                    return false;
                }
                if (!hasCreditTomorrow()) {
                    return false;
                }
                if (!hasCreditBalance()) {
                    return false;
                }
                return true;
            }

            /**
             * Same partial-keep behaviour as Record.Builder: counters read before a decode error
             * are merged in before the exception propagates.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                DailyLoginResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (DailyLoginResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasCreditToday() {
                return ((bitField0_ & 1) == 1);
            }

            public int getCreditToday() {
                return (int) creditToday_;
            }

            /**
             * Accepts any int, negative included, and sets the bit even for 0, so
             * setCreditToday(0) satisfies the required-field check.
             */
            public Builder setCreditToday(int value) {
                bitField0_ |= 1;
                creditToday_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the bit, so build() will throw until the counter is set again.
             */
            public Builder clearCreditToday() {
                bitField0_ = (bitField0_ & ~1);
                creditToday_ = 0;
                onChanged();
                return this;
            }

            public boolean hasCreditTomorrow() {
                return ((bitField0_ & 2) == 2);
            }

            public int getCreditTomorrow() {
                return (int) creditTomorrow_;
            }

            public Builder setCreditTomorrow(int value) {
                bitField0_ |= 2;
                creditTomorrow_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreditTomorrow() {
                bitField0_ = (bitField0_ & ~2);
                creditTomorrow_ = 0;
                onChanged();
                return this;
            }

            public boolean hasCreditBalance() {
                return ((bitField0_ & 4) == 4);
            }

            public int getCreditBalance() {
                return (int) creditBalance_;
            }

            public Builder setCreditBalance(int value) {
                bitField0_ |= 4;
                creditBalance_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreditBalance() {
                bitField0_ = (bitField0_ & ~4);
                creditBalance_ = 0;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view of a credit change, a balance and a text message, shared by
     * ConsumeInvitationResponse and its Builder.
     */
    public interface ConsumeInvitationResponseOrBuilder extends MessageOrBuilder {
        boolean hasCreditChange();

        int getCreditChange();

        boolean hasCreditBalance();

        int getCreditBalance();

        boolean hasMessage();

        String getMessage();

        ByteString getMessageBytes();
    }

    /**
     * Immutable message with two int32 counters and a text field, all three required. The text is
     * cached as a String or a ByteString in the same way as Record's name.
     */
    public static final class ConsumeInvitationResponse extends GeneratedMessage
            implements ConsumeInvitationResponseOrBuilder {
        /**
         * Same unwrapping parser pattern, producing a ConsumeInvitationResponse.
         */
        public static final Parser<ConsumeInvitationResponse> PARSER
                = new AbstractParser<ConsumeInvitationResponse>() {
            public ConsumeInvitationResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new ConsumeInvitationResponse(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw
                                (InvalidProtocolBufferException)
                                        e.getCause();
                    }
                    throw e;
                }
            }
        };
        public static final int CREDIT_CHANGE_FIELD_NUMBER = 1;
        public static final int CREDIT_BALANCE_FIELD_NUMBER = 2;
        public static final int MESSAGE_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        private static final ConsumeInvitationResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ConsumeInvitationResponse();
        }

        /**
         * Presence bits: 1 creditChange, 2 creditBalance, 4 message.
         */
        private int bitField0_;
        private int creditChange_;
        private int creditBalance_;
        /**
         * Holds a String or a ByteString. It is volatile so the cached form swapped in by a getter
         * is published whole.
         */
        private volatile Object message_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private ConsumeInvitationResponse(
                GeneratedMessage.Builder builder) {
            super(builder);
        }

        private ConsumeInvitationResponse() {
            creditChange_ = 0;
            creditBalance_ = 0;
            message_ = "";
        }

        /**
         * Accepts tags 8 and 16 (varint counters) and 26, which is 3<<3|2 for the length-delimited
         * message. Other tags, including a wrong wire type for a known number, go into the unknown
         * fields.
         */
        private ConsumeInvitationResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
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
                        case 8: {
                            bitField0_ |= 1;
                            creditChange_ = input.readInt32();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 2;
                            creditBalance_ = input.readInt32();
                            break;
                        }
                        case 26: {
                            // Stored as raw bytes; getMessage decodes them on demand, so invalid
                            // UTF-8 does not stop the parse.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 4;
                            message_ = bs;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(
                        e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Credits.internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor;
        }

        public static ConsumeInvitationResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConsumeInvitationResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConsumeInvitationResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ConsumeInvitationResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ConsumeInvitationResponse parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConsumeInvitationResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static ConsumeInvitationResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static ConsumeInvitationResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static ConsumeInvitationResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static ConsumeInvitationResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ConsumeInvitationResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static ConsumeInvitationResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Credits.internal_static_com_renrevo_proto_ConsumeInvitationResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Credits.ConsumeInvitationResponse.class, Builder.class);
        }

        public Parser<ConsumeInvitationResponse> getParserForType() {
            return PARSER;
        }

        public ConsumeInvitationResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasCreditChange() {
            return ((bitField0_ & 1) == 1);
        }

        /**
         * Requires all three fields and memoizes the answer; a response with both counters but no
         * message text caches 0.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasCreditChange()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCreditBalance()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMessage()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public int getCreditChange() {
            return (int) creditChange_;
        }

        public boolean hasCreditBalance() {
            return ((bitField0_ & 2) == 2);
        }

        public int getCreditBalance() {
            return (int) creditBalance_;
        }

        /**
         * Writes the present fields in field order. The text goes through getMessageBytes, which
         * may replace message_ with its encoded form.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 1) == 1)) {
                output.writeInt32(1, (int) creditChange_);
            }
            if (((bitField0_ & 2) == 2)) {
                output.writeInt32(2, (int) creditBalance_);
            }
            if (((bitField0_ & 4) == 4)) {
                output.writeBytes(3, getMessageBytes());
            }
            unknownFields.writeTo(output);
        }

        public boolean hasMessage() {
            return ((bitField0_ & 4) == 4);
        }

        /**
         * Example: change -3 (1 + 10 bytes), balance 7 (1 + 1) and message "ok" (1 tag + 1 length
         * + 2) total 11 + 2 + 4 = 17 bytes, plus the unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 1) == 1)) {
                size += CodedOutputStream
                        .computeInt32Size(1, (int) creditChange_);
            }
            if (((bitField0_ & 2) == 2)) {
                size += CodedOutputStream
                        .computeInt32Size(2, (int) creditBalance_);
            }
            if (((bitField0_ & 4) == 4)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getMessageBytes());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Decodes stored bytes on each call and caches the String only when the bytes are valid
         * UTF-8, so invalid bytes reach the wire unchanged.
         */
        public String getMessage() {
            Object ref = message_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    message_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String once and keeps the bytes; writeTo and getSerializedSize both read the
         * text through here.
         */
        public ByteString getMessageBytes() {
            Object ref = message_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                message_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Mutable counterpart with the same three presence bits; build() throws unless both
         * counters and the message are set.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements ConsumeInvitationResponseOrBuilder {
            private int bitField0_;
            private int creditChange_;
            private int creditBalance_;
            private Object message_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return Credits.internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Credits.internal_static_com_renrevo_proto_ConsumeInvitationResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Credits.ConsumeInvitationResponse.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets both counters to 0 and the message to its initial value, and clears all three
             * bits and the unknown fields.
             */
            public Builder clear() {
                super.clear();
                creditChange_ = 0;
                bitField0_ = (bitField0_ & ~1);
                creditBalance_ = 0;
                bitField0_ = (bitField0_ & ~2);
                message_ = "";
                bitField0_ = (bitField0_ & ~4);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Credits.internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor;
            }

            public ConsumeInvitationResponse getDefaultInstanceForType() {
                return Credits.ConsumeInvitationResponse.getDefaultInstance();
            }

            public ConsumeInvitationResponse build() {
                ConsumeInvitationResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the bits one by one; the message object is shared by reference, since both
             * forms it can hold are immutable.
             */
            public ConsumeInvitationResponse buildPartial() {
                ConsumeInvitationResponse result = new ConsumeInvitationResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 1) == 1)) {
                    to_bitField0_ |= 1;
                }
                result.creditChange_ = creditChange_;
                if (((from_bitField0_ & 2) == 2)) {
                    to_bitField0_ |= 2;
                }
                result.creditBalance_ = creditBalance_;
                if (((from_bitField0_ & 4) == 4)) {
                    to_bitField0_ |= 4;
                }
                result.message_ = message_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ConsumeInvitationResponse) {
                    return mergeFrom((ConsumeInvitationResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Counters set in other overwrite this builder's counters, and the message reference
             * is copied as it is, String or ByteString.
             */
            public Builder mergeFrom(ConsumeInvitationResponse other) {
                if (other == Credits.ConsumeInvitationResponse.getDefaultInstance())
                    return this;
                if (other.hasCreditChange()) {
                    setCreditChange(other.getCreditChange());
                }
                if (other.hasCreditBalance()) {
                    setCreditBalance(other.getCreditBalance());
                }
                if (other.hasMessage()) {
                    bitField0_ |= 4;
                    message_ = other.message_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasCreditChange()) {
                    return false;
                }
                if (!hasCreditBalance()) {
                    return false;
                }
                if (!hasMessage()) {
                    return false;
                }
                return true;
            }

            /**
             * Merges whatever was parsed before a decode error and then rethrows, so partial
             * fields remain in the builder.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ConsumeInvitationResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ConsumeInvitationResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasCreditChange() {
                return ((bitField0_ & 1) == 1);
            }

            public int getCreditChange() {
                return (int) creditChange_;
            }

            public Builder setCreditChange(int value) {
                bitField0_ |= 1;
                creditChange_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreditChange() {
                bitField0_ = (bitField0_ & ~1);
                creditChange_ = 0;
                onChanged();
                return this;
            }

            public boolean hasCreditBalance() {
                return ((bitField0_ & 2) == 2);
            }

            public int getCreditBalance() {
                return (int) creditBalance_;
            }

            public Builder setCreditBalance(int value) {
                bitField0_ |= 2;
                creditBalance_ = value;
                onChanged();
                return this;
            }

            public Builder clearCreditBalance() {
                bitField0_ = (bitField0_ & ~2);
                creditBalance_ = 0;
                onChanged();
                return this;
            }

            public boolean hasMessage() {
                return ((bitField0_ & 4) == 4);
            }

            /**
             * Decodes the builder's own message_ lazily, caching the String only when the bytes
             * are valid UTF-8.
             */
            public String getMessage() {
                Object ref = message_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        message_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getMessageBytes() {
                Object ref = message_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    message_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null. The String is stored and encoded only when bytes are needed.
             */
            public Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                message_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 4 and restores the default instance's message, so hasMessage is false
             * afterwards.
             */
            public Builder clearMessage() {
                bitField0_ = (bitField0_ & ~4);
                message_ = getDefaultInstance().getMessage();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without a UTF-8 check; getMessage decodes them later.
             */
            public Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                message_ = value;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view of a flag, a count and three text fields, shared by InvitationInfoResponse
     * and its Builder.
     */
    public interface InvitationInfoResponseOrBuilder extends MessageOrBuilder {
        boolean hasIsConsumed();

        boolean getIsConsumed();

        boolean hasCode();

        String getCode();

        ByteString getCodeBytes();

        boolean hasInvitedUserCount();

        int getInvitedUserCount();

        boolean hasHintUrl();

        String getHintUrl();

        ByteString getHintUrlBytes();

        boolean hasShareMessage();

        String getShareMessage();

        ByteString getShareMessageBytes();
    }

    /**
     * Immutable message with a boolean, an int32 count and three text fields, and isInitialized
     * requires all five. Each text field keeps its own String-or-ByteString cache.
     */
    public static final class InvitationInfoResponse extends GeneratedMessage
            implements InvitationInfoResponseOrBuilder {
        /**
         * Same unwrapping parser pattern, producing an InvitationInfoResponse.
         */
        public static final Parser<InvitationInfoResponse> PARSER
                = new AbstractParser<InvitationInfoResponse>() {
            public InvitationInfoResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new InvitationInfoResponse(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw
                                (InvalidProtocolBufferException)
                                        e.getCause();
                    }
                    throw e;
                }
            }
        };
        public static final int IS_CONSUMED_FIELD_NUMBER = 1;
        public static final int CODE_FIELD_NUMBER = 2;
        public static final int INVITED_USER_COUNT_FIELD_NUMBER = 3;
        public static final int HINT_URL_FIELD_NUMBER = 4;
        public static final int SHARE_MESSAGE_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0L;
        private static final InvitationInfoResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new InvitationInfoResponse();
        }

        /**
         * Presence bits: 1 isConsumed, 2 code, 4 invitedUserCount, 8 hintUrl, 16 shareMessage.
         */
        private int bitField0_;
        private boolean isConsumed_;
        private volatile Object code_;
        private int invitedUserCount_;
        private volatile Object hintUrl_;
        private volatile Object shareMessage_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private InvitationInfoResponse(
                GeneratedMessage.Builder builder) {
            super(builder);
        }

        private InvitationInfoResponse() {
            isConsumed_ = false;
            code_ = "";
            invitedUserCount_ = 0;
            hintUrl_ = "";
            shareMessage_ = "";
        }

        /**
         * Tags: 8 (field 1, varint bool), 18 (2<<3|2, code), 24 (count), 34 (4<<3|2, hintUrl) and
         * 42 (5<<3|2, shareMessage). A repeated occurrence overwrites the earlier value.
         */
        private InvitationInfoResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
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
                        case 8: {
                            bitField0_ |= 1;
                            // readBool treats any nonzero varint as true, so a sent value of 2
                            // reads back as true and is written out later as 1.
                            isConsumed_ = input.readBool();
                            break;
                        }
                        case 18: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 2;
                            code_ = bs;
                            break;
                        }
                        case 24: {
                            bitField0_ |= 4;
                            invitedUserCount_ = input.readInt32();
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 8;
                            hintUrl_ = bs;
                            break;
                        }
                        case 42: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 16;
                            shareMessage_ = bs;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(
                        e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Credits.internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor;
        }

        public static InvitationInfoResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InvitationInfoResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InvitationInfoResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static InvitationInfoResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static InvitationInfoResponse parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static InvitationInfoResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static InvitationInfoResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static InvitationInfoResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static InvitationInfoResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static InvitationInfoResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(InvitationInfoResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static InvitationInfoResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Credits.internal_static_com_renrevo_proto_InvitationInfoResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Credits.InvitationInfoResponse.class, Builder.class);
        }

        public Parser<InvitationInfoResponse> getParserForType() {
            return PARSER;
        }

        public InvitationInfoResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasIsConsumed() {
            return ((bitField0_ & 1) == 1);
        }

        /**
         * Requires all five fields, checked in field order, and caches the result; a response
         * lacking only shareMessage passes four checks and then caches 0.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasIsConsumed()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasInvitedUserCount()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasHintUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasShareMessage()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Meaningful only together with hasIsConsumed, because an unset flag and an explicit false
         * both return false here.
         */
        public boolean getIsConsumed() {
            return (boolean) isConsumed_;
        }

        public boolean hasCode() {
            return ((bitField0_ & 2) == 2);
        }

        /**
         * Decodes lazily and caches the String only for valid UTF-8 bytes, so invalid bytes stay
         * available through getCodeBytes.
         */
        public String getCode() {
            Object ref = code_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    code_ = s;
                }
                return s;
            }
        }

        /**
         * Caches the encoded bytes in code_ for later serialization.
         */
        public ByteString getCodeBytes() {
            Object ref = code_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                code_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasInvitedUserCount() {
            return ((bitField0_ & 4) == 4);
        }

        public int getInvitedUserCount() {
            return (int) invitedUserCount_;
        }

        public boolean hasHintUrl() {
            return ((bitField0_ & 8) == 8);
        }

        /**
         * Same lazy decoding as getCode, applied to hintUrl_.
         */
        public String getHintUrl() {
            Object ref = hintUrl_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    hintUrl_ = s;
                }
                return s;
            }
        }

        /**
         * Caches the encoded form of hintUrl_ for writeTo and getSerializedSize.
         */
        public ByteString getHintUrlBytes() {
            Object ref = hintUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                hintUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasShareMessage() {
            return ((bitField0_ & 16) == 16);
        }

        /**
         * Writes the present fields in field order. A false flag with its bit set still takes 2
         * bytes: tag 8 and the value 0.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 1) == 1)) {
                output.writeBool(1, (boolean) isConsumed_);
            }
            if (((bitField0_ & 2) == 2)) {
                output.writeBytes(2, getCodeBytes());
            }
            if (((bitField0_ & 4) == 4)) {
                output.writeInt32(3, (int) invitedUserCount_);
            }
            if (((bitField0_ & 8) == 8)) {
                output.writeBytes(4, getHintUrlBytes());
            }
            if (((bitField0_ & 16) == 16)) {
                output.writeBytes(5, getShareMessageBytes());
            }
            unknownFields.writeTo(output);
        }

        /**
         * Same lazy decoding, applied to shareMessage_.
         */
        public String getShareMessage() {
            Object ref = shareMessage_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    shareMessage_ = s;
                }
                return s;
            }
        }

        /**
         * Caches the encoded form of shareMessage_ for serialization.
         */
        public ByteString getShareMessageBytes() {
            Object ref = shareMessage_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                shareMessage_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Example: flag true (2 bytes), code "abc" (1+1+3 = 5), count 2 (2), hintUrl "x" (3) and
         * shareMessage "hi" (4) total 16 bytes, plus the unknown fields.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 1) == 1)) {
                size += CodedOutputStream
                        .computeBoolSize(1, (boolean) isConsumed_);
            }
            if (((bitField0_ & 2) == 2)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getCodeBytes());
            }
            if (((bitField0_ & 4) == 4)) {
                size += CodedOutputStream
                        .computeInt32Size(3, (int) invitedUserCount_);
            }
            if (((bitField0_ & 8) == 8)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getHintUrlBytes());
            }
            if (((bitField0_ & 16) == 16)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getShareMessageBytes());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Mutable counterpart with the same five presence bits; build() throws unless all five are
         * set.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements InvitationInfoResponseOrBuilder {
            private int bitField0_;
            private boolean isConsumed_;
            private Object code_ = "";
            private int invitedUserCount_;
            private Object hintUrl_ = "";
            private Object shareMessage_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return Credits.internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Credits.internal_static_com_renrevo_proto_InvitationInfoResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Credits.InvitationInfoResponse.class,
                                Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets all five fields, clears bits 1 through 16 and drops the unknown fields.
             */
            public Builder clear() {
                super.clear();
                isConsumed_ = false;
                bitField0_ = (bitField0_ & ~1);
                code_ = "";
                bitField0_ = (bitField0_ & ~2);
                invitedUserCount_ = 0;
                bitField0_ = (bitField0_ & ~4);
                hintUrl_ = "";
                bitField0_ = (bitField0_ & ~8);
                shareMessage_ = "";
                bitField0_ = (bitField0_ & ~16);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Credits.internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor;
            }

            public InvitationInfoResponse getDefaultInstanceForType() {
                return Credits.InvitationInfoResponse.getDefaultInstance();
            }

            public InvitationInfoResponse build() {
                InvitationInfoResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies each of the five bits, including 16 for shareMessage, and shares the three
             * text references.
             */
            public InvitationInfoResponse buildPartial() {
                InvitationInfoResponse result = new InvitationInfoResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 1) == 1)) {
                    to_bitField0_ |= 1;
                }
                result.isConsumed_ = isConsumed_;
                if (((from_bitField0_ & 2) == 2)) {
                    to_bitField0_ |= 2;
                }
                result.code_ = code_;
                if (((from_bitField0_ & 4) == 4)) {
                    to_bitField0_ |= 4;
                }
                result.invitedUserCount_ = invitedUserCount_;
                if (((from_bitField0_ & 8) == 8)) {
                    to_bitField0_ |= 8;
                }
                result.hintUrl_ = hintUrl_;
                if (((from_bitField0_ & 16) == 16)) {
                    to_bitField0_ |= 16;
                }
                result.shareMessage_ = shareMessage_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof InvitationInfoResponse) {
                    return mergeFrom((InvitationInfoResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies the flag and count through their setters and the three text fields by
             * reference, each only when other has the field.
             */
            public Builder mergeFrom(InvitationInfoResponse other) {
                if (other == Credits.InvitationInfoResponse.getDefaultInstance())
                    return this;
                if (other.hasIsConsumed()) {
                    setIsConsumed(other.getIsConsumed());
                }
                if (other.hasCode()) {
                    bitField0_ |= 2;
                    code_ = other.code_;
                    onChanged();
                }
                if (other.hasInvitedUserCount()) {
                    setInvitedUserCount(other.getInvitedUserCount());
                }
                if (other.hasHintUrl()) {
                    bitField0_ |= 8;
                    hintUrl_ = other.hintUrl_;
                    onChanged();
                }
                if (other.hasShareMessage()) {
                    bitField0_ |= 16;
                    shareMessage_ = other.shareMessage_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                if (!hasIsConsumed()) {
                    return false;
                }
                if (!hasCode()) {
                    return false;
                }
                if (!hasInvitedUserCount()) {
                    return false;
                }
                if (!hasHintUrl()) {
                    return false;
                }
                if (!hasShareMessage()) {
                    return false;
                }
                return true;
            }

            /**
             * Merges the fields read before a decode error and then rethrows.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                InvitationInfoResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (InvitationInfoResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasIsConsumed() {
                return ((bitField0_ & 1) == 1);
            }

            public boolean getIsConsumed() {
                return (boolean) isConsumed_;
            }

            /**
             * Marks the flag present even for false, which satisfies the required check.
             */
            public Builder setIsConsumed(boolean value) {
                bitField0_ |= 1;
                isConsumed_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsConsumed() {
                bitField0_ = (bitField0_ & ~1);
                isConsumed_ = false;
                onChanged();
                return this;
            }

            public boolean hasCode() {
                return ((bitField0_ & 2) == 2);
            }

            /**
             * Decodes the builder's code_ on demand and caches valid UTF-8 only.
             */
            public String getCode() {
                Object ref = code_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        code_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getCodeBytes() {
                Object ref = code_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    code_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and stores the String as it is.
             */
            public Builder setCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                code_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 2 and restores the default instance's code.
             */
            public Builder clearCode() {
                bitField0_ = (bitField0_ & ~2);
                code_ = getDefaultInstance().getCode();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes unchecked; invalid UTF-8 is not cached as a String later.
             */
            public Builder setCodeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 2;
                code_ = value;
                onChanged();
                return this;
            }

            public boolean hasInvitedUserCount() {
                return ((bitField0_ & 4) == 4);
            }

            public int getInvitedUserCount() {
                return (int) invitedUserCount_;
            }

            /**
             * Any int is accepted, including negative counts; the bit marks the count present.
             */
            public Builder setInvitedUserCount(int value) {
                bitField0_ |= 4;
                invitedUserCount_ = value;
                onChanged();
                return this;
            }

            public Builder clearInvitedUserCount() {
                bitField0_ = (bitField0_ & ~4);
                invitedUserCount_ = 0;
                onChanged();
                return this;
            }

            public boolean hasHintUrl() {
                return ((bitField0_ & 8) == 8);
            }

            /**
             * Lazy decoding for the builder's hintUrl_.
             */
            public String getHintUrl() {
                Object ref = hintUrl_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        hintUrl_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getHintUrlBytes() {
                Object ref = hintUrl_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    hintUrl_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and sets bit 8.
             */
            public Builder setHintUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 8;
                hintUrl_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 8 and restores the default instance's hintUrl.
             */
            public Builder clearHintUrl() {
                bitField0_ = (bitField0_ & ~8);
                hintUrl_ = getDefaultInstance().getHintUrl();
                onChanged();
                return this;
            }

            public Builder setHintUrlBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 8;
                hintUrl_ = value;
                onChanged();
                return this;
            }

            public boolean hasShareMessage() {
                return ((bitField0_ & 16) == 16);
            }

            /**
             * Lazy decoding for the builder's shareMessage_.
             */
            public String getShareMessage() {
                Object ref = shareMessage_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        shareMessage_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getShareMessageBytes() {
                Object ref = shareMessage_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    shareMessage_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and sets bit 16.
             */
            public Builder setShareMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 16;
                shareMessage_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 16 and restores the default instance's shareMessage.
             */
            public Builder clearShareMessage() {
                bitField0_ = (bitField0_ & ~16);
                shareMessage_ = getDefaultInstance().getShareMessage();
                onChanged();
                return this;
            }

            public Builder setShareMessageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 16;
                shareMessage_ = value;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view of an optional int, a list of records and a required text field, shared by
     * RecordsResponse and its Builder.
     */
    public interface RecordsResponseOrBuilder extends MessageOrBuilder {
        boolean hasSinceId();

        int getSinceId();

        List<Record> getRecordsList();

        Record getRecords(int index);

        int getRecordsCount();

        List<? extends RecordOrBuilder>
        getRecordsOrBuilderList();

        RecordOrBuilder getRecordsOrBuilder(
                int index);

        boolean hasDuibaRecordsUrl();

        String getDuibaRecordsUrl();

        ByteString getDuibaRecordsUrlBytes();
    }

    /**
     * Immutable message holding an optional sinceId, a list of Record and a required
     * duibaRecordsUrl. isInitialized requires the URL and every nested record to be complete, but
     * does not require sinceId. Unlike the other types, its list has no presence bit: an empty
     * list stands for no records.
     */
    public static final class RecordsResponse extends GeneratedMessage
            implements RecordsResponseOrBuilder {
        /**
         * Same unwrapping parser pattern, producing a RecordsResponse.
         */
        public static final Parser<RecordsResponse> PARSER
                = new AbstractParser<RecordsResponse>() {
            public RecordsResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                try {
                    return new RecordsResponse(input, extensionRegistry);
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                        throw
                                (InvalidProtocolBufferException)
                                        e.getCause();
                    }
                    throw e;
                }
            }
        };
        public static final int SINCE_ID_FIELD_NUMBER = 1;
        public static final int RECORDS_FIELD_NUMBER = 2;
        public static final int DUIBA_RECORDS_URL_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0L;
        private static final RecordsResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RecordsResponse();
        }

        /**
         * Presence bits: 1 sinceId, 2 duibaRecordsUrl. The records list has no bit.
         */
        private int bitField0_;
        private int sinceId_;
        /**
         * Starts as the shared immutable empty list. Parsing replaces it with its own list,
         * wrapped read-only once parsing ends.
         */
        private List<Record> records_;
        private volatile Object duibaRecordsUrl_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private RecordsResponse(
                GeneratedMessage.Builder builder) {
            super(builder);
        }

        private RecordsResponse() {
            sinceId_ = 0;
            records_ = Collections.emptyList();
            duibaRecordsUrl_ = "";
        }

        /**
         * mutable_bitField0_ bit 2 records whether this parse has created its own ArrayList for
         * records. The first tag 18 replaces the shared empty list and each later one appends, so
         * records keep their wire order.
         */
        private RecordsResponse(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry) {
            this();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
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
                        case 8: {
                            bitField0_ |= 1;
                            sinceId_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            if (((mutable_bitField0_ & 2) != 2)) {
                                records_ = new ArrayList<Record>();
                                mutable_bitField0_ |= 2;
                            }
                            // readMessage parses each nested record without checking required
                            // fields, so an incomplete record is accepted here and caught only by
                            // isInitialized.
                            records_.add(
                                    input.readMessage(Record.PARSER, extensionRegistry));
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 2;
                            duibaRecordsUrl_ = bs;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(
                        e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw new RuntimeException(
                        new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Wraps the list read-only even when parsing failed, so a partial response handed
                // out through the exception cannot have its list changed.
                if (((mutable_bitField0_ & 2) == 2)) {
                    records_ = Collections.unmodifiableList(records_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Credits.internal_static_com_renrevo_proto_RecordsResponse_descriptor;
        }

        public static RecordsResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RecordsResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RecordsResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RecordsResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RecordsResponse parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RecordsResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static RecordsResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static RecordsResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RecordsResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static RecordsResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RecordsResponse prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static RecordsResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return Credits.internal_static_com_renrevo_proto_RecordsResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Credits.RecordsResponse.class, Builder.class);
        }

        public Parser<RecordsResponse> getParserForType() {
            return PARSER;
        }

        public RecordsResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasSinceId() {
            return ((bitField0_ & 1) == 1);
        }

        /**
         * Checks the URL first, then each record in order; for example, a response with three
         * records whose second lacks time fails at index 1 and caches 0. An absent sinceId does
         * not fail the check.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasDuibaRecordsUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getRecordsCount(); i++) {
                if (!getRecords(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public int getSinceId() {
            return (int) sinceId_;
        }

        /**
         * Each record is written as a length-delimited field 2 in list order, between sinceId and
         * the URL; an empty list writes nothing.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 1) == 1)) {
                output.writeInt32(1, (int) sinceId_);
            }
            for (int i = 0; i < records_.size(); i++) {
                output.writeMessage(2, records_.get(i));
            }
            if (((bitField0_ & 2) == 2)) {
                output.writeBytes(3, getDuibaRecordsUrlBytes());
            }
            unknownFields.writeTo(output);
        }

        /**
         * Returns the stored list itself, not a copy. Lists stored by parsing, and by buildPartial
         * when the builder owns its list, are wrapped unmodifiable.
         */
        public List<Record> getRecordsList() {
            return records_;
        }

        /**
         * Each record costs a tag byte, a length varint and its own size. For example, one 11-byte
         * record adds 1 + 1 + 11 = 13, and sinceId 1 with URL "u" adds 2 + 3, for a total of 18.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 1) == 1)) {
                size += CodedOutputStream
                        .computeInt32Size(1, (int) sinceId_);
            }
            for (int i = 0; i < records_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, records_.get(i));
            }
            if (((bitField0_ & 2) == 2)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getDuibaRecordsUrlBytes());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public List<? extends RecordOrBuilder>
        getRecordsOrBuilderList() {
            return records_;
        }

        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Counts list entries only; there is no has-method for the list.
         */
        public int getRecordsCount() {
            return records_.size();
        }

        public Record getRecords(int index) {
            return records_.get(index);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public RecordOrBuilder getRecordsOrBuilder(
                int index) {
            return records_.get(index);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Uses bit 2 in the message, although the builder keeps this field's presence in bit 4.
         */
        public boolean hasDuibaRecordsUrl() {
            return ((bitField0_ & 2) == 2);
        }

        /**
         * Decodes on demand, caching the String only for valid UTF-8 bytes.
         */
        public String getDuibaRecordsUrl() {
            Object ref = duibaRecordsUrl_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    duibaRecordsUrl_ = s;
                }
                return s;
            }
        }

        /**
         * Caches the encoded URL bytes for serialization.
         */
        public ByteString getDuibaRecordsUrlBytes() {
            Object ref = duibaRecordsUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                duibaRecordsUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Keeps the list in one of two forms. While recordsBuilder_ is null, records_ is a plain
         * list. Once the field builder exists, records_ is null and every list accessor goes
         * through recordsBuilder_. Builder bit 1 is sinceId, bit 2 means records_ is a private
         * mutable ArrayList (not presence), and bit 4 is the URL.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements RecordsResponseOrBuilder {
            private int bitField0_;
            private int sinceId_;
            private List<Record> records_ =
                    Collections.emptyList();
            /**
             * Created lazily by getRecordsFieldBuilder, which takes over the list at that point.
             */
            private RepeatedFieldBuilder<
                    Record, Record.Builder, RecordOrBuilder> recordsBuilder_;
            private Object duibaRecordsUrl_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return Credits.internal_static_com_renrevo_proto_RecordsResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Credits.internal_static_com_renrevo_proto_RecordsResponse_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Credits.RecordsResponse.class, Builder.class);
            }

            /**
             * Creates the field builder up front only when the library flag alwaysUseFieldBuilders
             * is set.
             */
            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessage
                        .alwaysUseFieldBuilders) {
                    getRecordsFieldBuilder();
                }
            }

            /**
             * Clears the list in whichever form is active; in plain-list form it also drops
             * ownership bit 2. It also clears sinceId, the URL and their bits 1 and 4.
             */
            public Builder clear() {
                super.clear();
                sinceId_ = 0;
                bitField0_ = (bitField0_ & ~1);
                if (recordsBuilder_ == null) {
                    records_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~2);
                } else {
                    recordsBuilder_.clear();
                }
                duibaRecordsUrl_ = "";
                bitField0_ = (bitField0_ & ~4);
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return Credits.internal_static_com_renrevo_proto_RecordsResponse_descriptor;
            }

            public RecordsResponse getDefaultInstanceForType() {
                return Credits.RecordsResponse.getDefaultInstance();
            }

            public RecordsResponse build() {
                RecordsResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Remaps builder bit 4 to message bit 2 for the URL. A list the builder owns is
             * wrapped read-only and handed over, and bit 2 is cleared, so the builder's next edit
             * copies the list instead of changing the one the message now holds.
             */
            public RecordsResponse buildPartial() {
                RecordsResponse result = new RecordsResponse(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 1) == 1)) {
                    to_bitField0_ |= 1;
                }
                result.sinceId_ = sinceId_;
                if (recordsBuilder_ == null) {
                    if (((bitField0_ & 2) == 2)) {
                        records_ = Collections.unmodifiableList(records_);
                        bitField0_ = (bitField0_ & ~2);
                    }
                    result.records_ = records_;
                } else {
                    result.records_ = recordsBuilder_.build();
                }
                if (((from_bitField0_ & 4) == 4)) {
                    to_bitField0_ |= 2;
                }
                result.duibaRecordsUrl_ = duibaRecordsUrl_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RecordsResponse) {
                    return mergeFrom((RecordsResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges sinceId and the URL when present and appends other's records to this
             * builder's list.
             */
            public Builder mergeFrom(RecordsResponse other) {
                if (other == Credits.RecordsResponse.getDefaultInstance())
                    return this;
                if (other.hasSinceId()) {
                    setSinceId(other.getSinceId());
                }
                if (recordsBuilder_ == null) {
                    if (!other.records_.isEmpty()) {
                        if (records_.isEmpty()) {
                            // Adopts other's read-only list without copying and clears bit 2, so
                            // the first later edit copies it before changing it.
                            records_ = other.records_;
                            bitField0_ = (bitField0_ & ~2);
                        } else {
                            // Appending needs a list this builder owns, so any shared list is
                            // copied first.
                            ensureRecordsIsMutable();
                            records_.addAll(other.records_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.records_.isEmpty()) {
                        // An empty field builder is discarded so other's list can be adopted
                        // directly. A new field builder is made only when alwaysUseFieldBuilders
                        // is set; otherwise the builder returns to plain-list form.
                        if (recordsBuilder_.isEmpty()) {
                            recordsBuilder_.dispose();
                            recordsBuilder_ = null;
                            records_ = other.records_;
                            bitField0_ = (bitField0_ & ~2);
                            recordsBuilder_ =
                                    com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                                            getRecordsFieldBuilder() : null;
                        } else {
                            recordsBuilder_.addAllMessages(other.records_);
                        }
                    }
                }
                if (other.hasDuibaRecordsUrl()) {
                    bitField0_ |= 4;
                    duibaRecordsUrl_ = other.duibaRecordsUrl_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            /**
             * The URL is required, and each record is checked in list order; sinceId is not
             * required.
             */
            public final boolean isInitialized() {
                if (!hasDuibaRecordsUrl()) {
                    return false;
                }
                for (int i = 0; i < getRecordsCount(); i++) {
                    if (!getRecords(i).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Merges the fields and records read before a decode error and then rethrows.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                RecordsResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RecordsResponse) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasSinceId() {
                return ((bitField0_ & 1) == 1);
            }

            public int getSinceId() {
                return (int) sinceId_;
            }

            public Builder setSinceId(int value) {
                bitField0_ |= 1;
                sinceId_ = value;
                onChanged();
                return this;
            }

            public Builder clearSinceId() {
                bitField0_ = (bitField0_ & ~1);
                sinceId_ = 0;
                onChanged();
                return this;
            }

            /**
             * Copy-on-write: a list not yet owned (bit 2 clear) is copied into a new ArrayList and
             * bit 2 is set, so a list shared with a built message or with another response is
             * never changed in place.
             */
            private void ensureRecordsIsMutable() {
                if (!((bitField0_ & 2) == 2)) {
                    records_ =
                            new ArrayList<Record>(records_);
                    bitField0_ |= 2;
                }
            }

            /**
             * In plain-list form returns a read-only view of the builder's list, which reflects
             * later edits; with the field builder it returns that builder's message list.
             */
            public List<Record> getRecordsList() {
                if (recordsBuilder_ == null) {
                    return Collections.unmodifiableList(records_);
                } else {
                    return recordsBuilder_.getMessageList();
                }
            }

            public int getRecordsCount() {
                if (recordsBuilder_ == null) {
                    return records_.size();
                } else {
                    return recordsBuilder_.getCount();
                }
            }

            public Record getRecords(int index) {
                if (recordsBuilder_ == null) {
                    return records_.get(index);
                } else {
                    return recordsBuilder_.getMessage(index);
                }
            }

            /**
             * Replaces the record at index, which must lie within the current list or the list
             * throws IndexOutOfBoundsException.
             */
            public Builder setRecords(
                    int index, Record value) {
                if (recordsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRecordsIsMutable();
                    records_.set(index, value);
                    onChanged();
                } else {
                    recordsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * Calls build() on the given builder first, so an incomplete record throws before
             * anything changes.
             */
            public Builder setRecords(
                    int index, Record.Builder builderForValue) {
                if (recordsBuilder_ == null) {
                    ensureRecordsIsMutable();
                    records_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    recordsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends after the ownership copy, so a list shared with a built response is left as
             * it was.
             */
            public Builder addRecords(Record value) {
                if (recordsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRecordsIsMutable();
                    records_.add(value);
                    onChanged();
                } else {
                    recordsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index and shifts later records one place toward the end.
             */
            public Builder addRecords(
                    int index, Record value) {
                if (recordsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureRecordsIsMutable();
                    records_.add(index, value);
                    onChanged();
                } else {
                    recordsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * Builds the record first; an incomplete record throws.
             */
            public Builder addRecords(
                    Record.Builder builderForValue) {
                if (recordsBuilder_ == null) {
                    ensureRecordsIsMutable();
                    records_.add(builderForValue.build());
                    onChanged();
                } else {
                    recordsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addRecords(
                    int index, Record.Builder builderForValue) {
                if (recordsBuilder_ == null) {
                    ensureRecordsIsMutable();
                    records_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    recordsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Adds every element of values in iteration order, after the ownership copy in
             * plain-list form.
             */
            public Builder addAllRecords(
                    Iterable<? extends Record> values) {
                if (recordsBuilder_ == null) {
                    ensureRecordsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, records_);
                    onChanged();
                } else {
                    recordsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * In plain-list form resets to the shared empty list and clears ownership bit 2.
             */
            public Builder clearRecords() {
                if (recordsBuilder_ == null) {
                    records_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~2);
                    onChanged();
                } else {
                    recordsBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the record at index, copying a shared list before the removal.
             */
            public Builder removeRecords(int index) {
                if (recordsBuilder_ == null) {
                    ensureRecordsIsMutable();
                    records_.remove(index);
                    onChanged();
                } else {
                    recordsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Creates the field builder if needed, which moves the list out of records_ for good.
             */
            public Record.Builder getRecordsBuilder(
                    int index) {
                return getRecordsFieldBuilder().getBuilder(index);
            }

            /**
             * Returns the stored record in plain-list form, or the live builder or message at
             * index when the field builder is in use.
             */
            public RecordOrBuilder getRecordsOrBuilder(
                    int index) {
                if (recordsBuilder_ == null) {
                    return records_.get(index);
                } else {
                    return recordsBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<? extends RecordOrBuilder>
            getRecordsOrBuilderList() {
                if (recordsBuilder_ != null) {
                    return recordsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(records_);
                }
            }

            /**
             * Appends a builder started from the default Record; edits made through it show up in
             * this list when the response is built.
             */
            public Record.Builder addRecordsBuilder() {
                return getRecordsFieldBuilder().addBuilder(
                        Record.getDefaultInstance());
            }

            public Record.Builder addRecordsBuilder(
                    int index) {
                return getRecordsFieldBuilder().addBuilder(
                        index, Record.getDefaultInstance());
            }

            public List<Record.Builder>
            getRecordsBuilderList() {
                return getRecordsFieldBuilder().getBuilderList();
            }

            /**
             * Hands the current list, the ownership flag (bit 2) and this builder's clean state to
             * a new RepeatedFieldBuilder, then drops records_. From then on each list accessor
             * takes its recordsBuilder_ branch.
             */
            private RepeatedFieldBuilder<
                    Record, Record.Builder, RecordOrBuilder>
            getRecordsFieldBuilder() {
                if (recordsBuilder_ == null) {
                    recordsBuilder_ = new RepeatedFieldBuilder<Record, Record.Builder, RecordOrBuilder>(
                            records_,
                            ((bitField0_ & 2) == 2),
                            getParentForChildren(),
                            isClean());
                    records_ = null;
                }
                return recordsBuilder_;
            }

            public boolean hasDuibaRecordsUrl() {
                return ((bitField0_ & 4) == 4);
            }

            /**
             * Lazily decodes the builder's URL, caching the String only for valid UTF-8.
             */
            public String getDuibaRecordsUrl() {
                Object ref = duibaRecordsUrl_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        duibaRecordsUrl_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getDuibaRecordsUrlBytes() {
                Object ref = duibaRecordsUrl_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    duibaRecordsUrl_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Rejects null and sets bit 4, which buildPartial turns into message bit 2.
             */
            public Builder setDuibaRecordsUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                duibaRecordsUrl_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 4 and restores the default instance's URL, so build() will throw until
             * the URL is set again.
             */
            public Builder clearDuibaRecordsUrl() {
                bitField0_ = (bitField0_ & ~4);
                duibaRecordsUrl_ = getDefaultInstance().getDuibaRecordsUrl();
                onChanged();
                return this;
            }

            /**
             * Stores the URL bytes without a UTF-8 check.
             */
            public Builder setDuibaRecordsUrlBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 4;
                duibaRecordsUrl_ = value;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Descriptor and reflection table for each message type. The static block below fills them
     * once, and each getDescriptor and internalGetFieldAccessorTable in this file reads them.
     */
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_Record_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_Record_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_DailyLoginResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_DailyLoginResponse_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_ConsumeInvitationResponse_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_InvitationInfoResponse_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_renrevo_proto_RecordsResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            internal_static_com_renrevo_proto_RecordsResponse_fieldAccessorTable;
    /**
     * File-level descriptor, set by the assigner callback during the static block.
     */
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    static {
        // Serialized descriptor of the whole file, split into string pieces. The message order and
        // field layout it holds must match the positions and accessor names used below, so these
        // bytes are not edited by hand.
        String[] descriptorData = {
                "\n\rcredits.proto\022\rcom.xjy.proto\"\276\001\n\006Record"
                        + "\022\014\n\004name\030\001 \002(\t\022.\n\004type\030\002 \002(\0162 .com.xjy.p"
                        + "roto.Record.RecordType\022\025\n\rcredit_change"
                        + "\030\003 \002(\005\022\014\n\004time\030\004 \002(\003\"Q\n\nRecordType\022\014\n\010BE"
                        + "GINNER\020\001\022\t\n\005DAILY\020\002\022\013\n\007CONSUME\020\003\022\022\n\016CONSU"
                        + "ME_FAILED\020\004\022\t\n\005OTHER\020\005\"[\n\022DailyLoginResp"
                        + "onse\022\024\n\014credit_today\030\001 \002(\005\022\027\n\017credit_tom"
                        + "orrow\030\002 \002(\005\022\026\n\016credit_balance\030\003 \002(\005\"[\n\031Co"
                        + "nsumeInvitationResponse\022\025\n\rcredit_change"
                        + "\030\001 \002(\005\022\026\n\016credit_balance\030\002 \002(\005\022\017\n\007message"
                        + "\030\003 \002(\t\"\200\001\n\026InvitationInfoResponse\022\023\n\013is_c"
                        + "onsumed\030\001 \002(\010\022\014\n\004code\030\002 \002(\t\022\032\n\022invited_u"
                        + "ser_count\030\003 \002(\005\022\020\n\010hint_url\030\004 \002(\t\022\025\n\rshar"
                        + "e_message\030\005 \002(\t\"f\n\017RecordsResponse\022\020\n\010sin"
                        + "ce_id\030\001 \001(\005\022&\n\007records\030\002 \003(\0132\025.com.xjy.pr"
                        + "oto.Record\022\031\n\021duiba_records_url\030\003 \002(\t"
        };
        // Receives the built file descriptor and stores it in descriptor before the lookups below
        // read it; returning null means no extension registry is supplied.
        Descriptors.FileDescriptor.InternalDescriptorAssigner
                assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Builds the file descriptor with no dependency files. This must run before the lookups
        // below, which all go through getDescriptor.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData,
                new Descriptors.FileDescriptor[]{
                }, assigner);
        // Message types are taken by position: 0 Record, 1 DailyLoginResponse, 2
        // ConsumeInvitationResponse, 3 InvitationInfoResponse, 4 RecordsResponse. This follows the
        // order of the messages in the descriptor data.
        internal_static_com_renrevo_proto_Record_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The table finds accessors such as getName, hasName and setName by reflection from these
        // camel-case names. The names must follow field order and match the methods declared in
        // Record and its Builder.
        internal_static_com_renrevo_proto_Record_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_Record_descriptor,
                new String[]{"Name", "Type", "CreditChange", "Time",});
        internal_static_com_renrevo_proto_DailyLoginResponse_descriptor =
                getDescriptor().getMessageTypes().get(1);
        // Names the three counters in field order, so reflection finds getCreditToday and the
        // related methods.
        internal_static_com_renrevo_proto_DailyLoginResponse_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_DailyLoginResponse_descriptor,
                new String[]{"CreditToday", "CreditTomorrow", "CreditBalance",});
        internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor =
                getDescriptor().getMessageTypes().get(2);
        // Names the two counters and the message field in field order for reflective access.
        internal_static_com_renrevo_proto_ConsumeInvitationResponse_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_ConsumeInvitationResponse_descriptor,
                new String[]{"CreditChange", "CreditBalance", "Message",});
        internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor =
                getDescriptor().getMessageTypes().get(3);
        // Names the five fields in field order; IsConsumed maps to getIsConsumed and
        // setIsConsumed.
        internal_static_com_renrevo_proto_InvitationInfoResponse_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_InvitationInfoResponse_descriptor,
                new String[]{"IsConsumed", "Code", "InvitedUserCount", "HintUrl", "ShareMessage",});
        internal_static_com_renrevo_proto_RecordsResponse_descriptor =
                getDescriptor().getMessageTypes().get(4);
        // Names the three fields in field order; for the list field Records, reflection looks up
        // list accessors such as getRecordsList and getRecordsCount.
        internal_static_com_renrevo_proto_RecordsResponse_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_com_renrevo_proto_RecordsResponse_descriptor,
                new String[]{"SinceId", "Records", "DuibaRecordsUrl",});
    }
}
