/*
 * Defines two message types for the protocol-buffer wire format, each with a mutable Builder:
 * LogReportEvent, one event with an id, a version, two shared packages and at most one of four
 * event kinds; and LogReportBatchEvent, one base package plus a list of such events. Bytes enter
 * through each static PARSER, whose private stream constructor reads tagged fields into the
 * instance, sets presence bits and merges repeated sub-messages. Output goes through
 * getSerializedSize and then writeTo, both driven by the same presence bits and oneof case.
 * Builders keep their own copies of the fields, sometimes delegating sub-messages to lazily
 * created field builders, and buildPartial copies them into a new message. The outer static block
 * builds the file descriptor and reflection tables that the nested getDescriptor and
 * internalGetFieldAccessorTable methods read, so it has to run before any of them is used.
 */
package com.renrevo.analytics.client;

/**
 * Outer holder only: the private constructor means it is never instantiated, and it carries the
 * nested message types plus the static descriptor state they share.
 */
public final class LogPackage {
  private LogPackage() {}
  /**
   * No extensions are declared for these messages, so this leaves the given registry unchanged;
   * callers can still pass it uniformly with other message files.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Read-only view implemented by both LogReportEvent and its Builder, so code can read fields
   * from either without building first. For the four oneof members, each has method reports
   * whether that member is the currently active case, not merely whether a value exists.
   */
  public interface LogReportEventOrBuilder
      extends com.google.protobuf.MessageOrBuilder {

    // required uint64 local_increment_id = 1;
    /**
     * <code>required uint64 local_increment_id = 1;</code>
     */
    boolean hasLocalIncrementId();
    /**
     * <code>required uint64 local_increment_id = 1;</code>
     */
    long getLocalIncrementId();

    // optional int32 proto_version = 2 [default = 0];
    /**
     * <code>optional int32 proto_version = 2 [default = 0];</code>
     */
    boolean hasProtoVersion();
    /**
     * <code>optional int32 proto_version = 2 [default = 0];</code>
     */
    int getProtoVersion();

    // required .com.renrevo.analytics.client.CommonPackage common_package = 3;
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    boolean hasCommonPackage();
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    com.renrevo.analytics.client.LogCommonPackage.CommonPackage getCommonPackage();
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder getCommonPackageOrBuilder();

    // optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    boolean hasBaseCommonPackage();
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage();
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder();

    // optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    boolean hasSocialShareEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SocialShareEvent getSocialShareEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder getSocialShareEventOrBuilder();

    // optional .com.renrevo.analytics.client.SearchEvent search_event = 6;
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    boolean hasSearchEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SearchEvent getSearchEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder getSearchEventOrBuilder();

    // optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    boolean hasSwitchCityEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent getSwitchCityEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder getSwitchCityEventOrBuilder();

    // optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    boolean hasNavigationEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.NavigationEvent getNavigationEvent();
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder getNavigationEventOrBuilder();
  }
  /**
   * Protobuf type {@code com.renrevo.analytics.client.LogReportEvent}
   */
  public static final class LogReportEvent extends
      com.google.protobuf.GeneratedMessage
      implements LogReportEventOrBuilder {
    // Use LogReportEvent.newBuilder() to construct.
    private LogReportEvent(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
      // Used by Builder.buildPartial, which afterwards copies field values, presence bits and the
      // oneof case straight into the new instance; only the unknown fields collected on the
      // builder are taken over here.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only to create the shared default instance in the static block; field defaults are
     * filled in afterwards by initFields, and the unknown-field set starts as the library's empty
     * set.
     */
    private LogReportEvent(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message with every field at its default, no presence bits and no oneof case.
     * Builder.mergeFrom compares against it by identity and returns at once, so merging it is a
     * no-op.
     */
    private static final LogReportEvent defaultInstance;
    public static LogReportEvent getDefaultInstance() {
      return defaultInstance;
    }

    public LogReportEvent getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Fields whose tags this type does not recognise, kept from parsing. writeTo emits them again
     * and getSerializedSize counts them, so a message read and re-written keeps data it does not
     * understand.
     */
    private final com.google.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final com.google.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses one message from the stream. It starts from defaults via initFields and loops over
     * tags; a tag is (field number << 3) | wire type, so tag 8 is field 1 as a varint and tag 26
     * is field 3 as a length-delimited sub-message. Fields may arrive in any order, and a field
     * seen twice is handled per case below.
     */
    private LogReportEvent(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      // Collects unrecognised fields while reading; it is turned into the instance's set in the
      // finally block, so the set is in place even when parsing stops with an error.
      com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 when the input is exhausted (or a nested limit is reached), which
            // ends the loop normally.
            case 0:
              done = true;
              break;
            default: {
              // Any tag not listed is stored as an unknown field; parseUnknownField returns false
              // on an end-group tag, which also ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 = field 1 (1 << 3 | 0, varint). Bit 0x1 is set, so a value of 0 read here
            // still counts as present. The uint64 bit pattern lands in a signed long, so values of
            // 2^63 or more appear negative in Java.
            case 8: {
              bitField0_ |= 0x00000001;
              localIncrementId_ = input.readUInt64();
              break;
            }
            // Tag 16 = field 2 (2 << 3 | 0). Sets bit 0x2; the int32 is read as a varint, so a
            // negative value takes ten bytes on the wire.
            case 16: {
              bitField0_ |= 0x00000002;
              protoVersion_ = input.readInt32();
              break;
            }
            // Tag 26 = field 3 (3 << 3 | 2). If bit 0x4 shows the field was already read, the
            // earlier value becomes a builder so this occurrence is merged into it rather than
            // replacing it.
            case 26: {
              com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = commonPackage_.toBuilder();
              }
              commonPackage_ = input.readMessage(com.renrevo.analytics.client.LogCommonPackage.CommonPackage.PARSER, extensionRegistry);
              // Merge of repeated occurrences: fields set in the later copy override the earlier
              // copy's scalars while nested messages merge recursively; buildPartial is used
              // because required-field checks are left to isInitialized.
              if (subBuilder != null) {
                subBuilder.mergeFrom(commonPackage_);
                commonPackage_ = subBuilder.buildPartial();
              }
              // The bit is set after the read, so the check above sees only occurrences from
              // earlier in the stream.
              bitField0_ |= 0x00000004;
              break;
            }
            // Tag 34 = field 4 (4 << 3 | 2); same merge-on-repeat handling as field 3, tracked by
            // bit 0x8 instead of 0x4.
            case 34: {
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder subBuilder = null;
              if (((bitField0_ & 0x00000008) == 0x00000008)) {
                subBuilder = baseCommonPackage_.toBuilder();
              }
              baseCommonPackage_ = input.readMessage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(baseCommonPackage_);
                baseCommonPackage_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000008;
              break;
            }
            // Tag 42 = field 5 (5 << 3 | 2), the first oneof member. An earlier value is merged
            // only when the oneof already holds this same case; if a different member was active
            // its object is dropped and replaced.
            case 42: {
              com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder subBuilder = null;
              if (eventCase_ == 5) {
                subBuilder = ((com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_).toBuilder();
              }
              event_ = input.readMessage(com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_);
                event_ = subBuilder.buildPartial();
              }
              // Writing the case after the read is what switches the oneof; from here on event_
              // holds a SocialShareEvent and the other three has methods report false.
              eventCase_ = 5;
              break;
            }
            // Tag 50 = field 6 (6 << 3 | 2); same oneof handling as field 5 with case 6.
            case 50: {
              com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder subBuilder = null;
              if (eventCase_ == 6) {
                subBuilder = ((com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_).toBuilder();
              }
              event_ = input.readMessage(com.renrevo.analytics.client.LogEventPackage.SearchEvent.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_);
                event_ = subBuilder.buildPartial();
              }
              eventCase_ = 6;
              break;
            }
            // Tag 58 = field 7 (7 << 3 | 2); same oneof handling with case 7.
            case 58: {
              com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder subBuilder = null;
              if (eventCase_ == 7) {
                subBuilder = ((com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_).toBuilder();
              }
              event_ = input.readMessage(com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_);
                event_ = subBuilder.buildPartial();
              }
              eventCase_ = 7;
              break;
            }
            // Tag 66 = field 8 (8 << 3 | 2). Example: a stream with tag 50 followed by tag 66 ends
            // with only the navigation event kept and eventCase_ equal to 8.
            case 66: {
              com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder subBuilder = null;
              if (eventCase_ == 8) {
                subBuilder = ((com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_).toBuilder();
              }
              event_ = input.readMessage(com.renrevo.analytics.client.LogEventPackage.NavigationEvent.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_);
                event_ = subBuilder.buildPartial();
              }
              eventCase_ = 8;
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception so
        // Builder.mergeFrom(CodedInputStream, ...) can still merge what was read before the
        // failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Other I/O failures are rewrapped so callers of PARSER see a single exception type, again
        // carrying the unfinished message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure, so even the unfinished message attached to an exception
        // has its unknown fields assigned.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Reads the static descriptor assigned in LogPackage's static block; referring to LogPackage
      // here triggers that block if it has not run yet.
      return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor;
    }

    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection table pairing the accessor names listed in LogPackage's static block with this
      // class and its Builder; ensureFieldAccessorsInitialized binds them on first use and returns
      // the same table afterwards.
      return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportEvent_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.renrevo.analytics.client.LogPackage.LogReportEvent.class, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder.class);
    }

    /**
     * Shared parser behind every static parseFrom overload. parsePartialFrom accepts messages with
     * missing required fields; the library's parseFrom wrappers check isInitialized on the result
     * and throw when it fails.
     */
    public static com.google.protobuf.Parser<LogReportEvent> PARSER =
        new com.google.protobuf.AbstractParser<LogReportEvent>() {
      public LogReportEvent parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new LogReportEvent(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<LogReportEvent> getParserForType() {
      // Lets generic library code obtain this type's parser from any instance.
      return PARSER;
    }

    /**
     * Names the active member of the event oneof; each constant's number equals the field number
     * of its member, and 0 means no member is set.
     */
    public enum EventCase
        implements com.google.protobuf.Internal.EnumLite {
      SOCIAL_SHARE_EVENT(5),
      SEARCH_EVENT(6),
      SWITCH_CITY_EVENT(7),
      NAVIGATION_EVENT(8),
      EVENT_NOT_SET(0);
      private EventCase(int value) {
        this.value = value;
      }
      /**
       * Maps a stored case number back to its constant. Only 0, 5, 6, 7 and 8 are accepted; for
       * example valueOf(3) throws IllegalArgumentException because field 3 is not part of the
       * oneof.
       */
      public static EventCase valueOf(int value) {
        switch (value) {
          case 5: return SOCIAL_SHARE_EVENT;
          case 6: return SEARCH_EVENT;
          case 7: return SWITCH_CITY_EVENT;
          case 8: return NAVIGATION_EVENT;
          case 0: return EVENT_NOT_SET;
          default: throw new java.lang.IllegalArgumentException(
              "Value is undefined for this oneof enum.");
        }
      }

      public int getNumber() { return value; }
      private int value = 0;
    }
    /**
     * Presence bits for the plain fields: 0x1 local_increment_id, 0x2 proto_version, 0x4
     * common_package, 0x8 base_common_package. Oneof members are tracked by eventCase_, not here.
     */
    private int bitField0_;
    /**
     * Field number of the member held in event_, or 0 for none; at most one of fields 5 to 8 is
     * held at a time.
     */
    private int eventCase_ = 0;
    /**
     * Holds the active oneof member typed as Object; getters cast it according to eventCase_, so
     * the case and this value have to change together.
     */
    private java.lang.Object event_;
    public EventCase
        getEventCase() {
      // Goes through EventCase.valueOf, so a switch on the result is the usual way to pick which
      // typed getter applies.
      return EventCase.valueOf(
          eventCase_);
    }

    // required uint64 local_increment_id = 1;
    public static final int LOCAL_INCREMENT_ID_FIELD_NUMBER = 1;
    /**
     * Signed storage for an unsigned 64-bit field; the bits are kept exactly, and
     * Long.toUnsignedString gives the unsigned reading.
     */
    private long localIncrementId_;
    /**
     * <code>required uint64 local_increment_id = 1;</code>
     */
    public boolean hasLocalIncrementId() {
      // True only when the field was set or parsed, even with value 0; getLocalIncrementId returns
      // 0 whether or not it is present.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required uint64 local_increment_id = 1;</code>
     */
    public long getLocalIncrementId() {
      return localIncrementId_;
    }

    // optional int32 proto_version = 2 [default = 0];
    public static final int PROTO_VERSION_FIELD_NUMBER = 2;
    private int protoVersion_;
    /**
     * <code>optional int32 proto_version = 2 [default = 0];</code>
     */
    public boolean hasProtoVersion() {
      // Distinguishes an explicit 0 from an absent field, since both read back as 0 from
      // getProtoVersion.
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional int32 proto_version = 2 [default = 0];</code>
     */
    public int getProtoVersion() {
      return protoVersion_;
    }

    // required .com.renrevo.analytics.client.CommonPackage common_package = 3;
    public static final int COMMON_PACKAGE_FIELD_NUMBER = 3;
    private com.renrevo.analytics.client.LogCommonPackage.CommonPackage commonPackage_;
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    public boolean hasCommonPackage() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    public com.renrevo.analytics.client.LogCommonPackage.CommonPackage getCommonPackage() {
      // Never null: when unset this returns the default instance assigned in initFields, so use
      // hasCommonPackage to tell absent from empty.
      return commonPackage_;
    }
    /**
     * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
     */
    public com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder getCommonPackageOrBuilder() {
      // The message itself also implements the OrBuilder view, so the same object is returned as
      // from getCommonPackage.
      return commonPackage_;
    }

    // optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;
    public static final int BASE_COMMON_PACKAGE_FIELD_NUMBER = 4;
    private com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage baseCommonPackage_;
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    public boolean hasBaseCommonPackage() {
      // Optional field; getBaseCommonPackage still returns a non-null default instance when this
      // is false.
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage() {
      return baseCommonPackage_;
    }
    /**
     * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
     */
    public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder() {
      return baseCommonPackage_;
    }

    // optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;
    public static final int SOCIAL_SHARE_EVENT_FIELD_NUMBER = 5;
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    public boolean hasSocialShareEvent() {
      // Presence of a oneof member is just a case comparison; setting any other member of the
      // oneof makes this false.
      return eventCase_ == 5;
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SocialShareEvent getSocialShareEvent() {
      // The cast matches because eventCase_ 5 is only ever written together with a
      // SocialShareEvent in event_.
      if (eventCase_ == 5) {
         return (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_;
      }
      // With another member or no member active, returns the empty default instance rather than
      // null.
      return com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder getSocialShareEventOrBuilder() {
      if (eventCase_ == 5) {
         return (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_;
      }
      return com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
    }

    // optional .com.renrevo.analytics.client.SearchEvent search_event = 6;
    public static final int SEARCH_EVENT_FIELD_NUMBER = 6;
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    public boolean hasSearchEvent() {
      // Same pattern as field 5, keyed on case 6.
      return eventCase_ == 6;
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SearchEvent getSearchEvent() {
      if (eventCase_ == 6) {
         return (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_;
      }
      // Returned when case 6 is not active, so callers never receive null.
      return com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder getSearchEventOrBuilder() {
      if (eventCase_ == 6) {
         return (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_;
      }
      return com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
    }

    // optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;
    public static final int SWITCH_CITY_EVENT_FIELD_NUMBER = 7;
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    public boolean hasSwitchCityEvent() {
      // Same pattern keyed on case 7.
      return eventCase_ == 7;
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent getSwitchCityEvent() {
      if (eventCase_ == 7) {
         return (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_;
      }
      return com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
    }
    /**
     * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder getSwitchCityEventOrBuilder() {
      if (eventCase_ == 7) {
         return (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_;
      }
      return com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
    }

    // optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;
    public static final int NAVIGATION_EVENT_FIELD_NUMBER = 8;
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    public boolean hasNavigationEvent() {
      // Same pattern keyed on case 8.
      return eventCase_ == 8;
    }
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.NavigationEvent getNavigationEvent() {
      if (eventCase_ == 8) {
         return (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_;
      }
      // Returned when case 8 is not active, so a caller can read fields without a presence check
      // and see defaults.
      return com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
    }
    /**
     * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
     */
    public com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder getNavigationEventOrBuilder() {
      if (eventCase_ == 8) {
         return (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_;
      }
      return com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
    }

    /**
     * Resets each of the four non-oneof fields to its default; it leaves bitField0_ and the oneof
     * alone, which start at 0 and null through their declarations. Runs before parsing and for the
     * default instance.
     */
    private void initFields() {
      localIncrementId_ = 0L;
      protoVersion_ = 0;
      commonPackage_ = com.renrevo.analytics.client.LogCommonPackage.CommonPackage.getDefaultInstance();
      baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
    }
    /**
     * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Caching holds because the
     * message's fields do not change after construction.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Requires fields 1 and 3 to be present and the common package to be initialized itself; a
     * present base package, and an active social share, switch city or navigation member, must
     * also be initialized.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      // Every call after the first returns the cached answer without re-walking sub-messages.
      if (isInitialized != -1) return isInitialized == 1;

      if (!hasLocalIncrementId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCommonPackage()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // A present common package still fails if its own required fields are missing; the first
      // failure found is cached as 0 and returned.
      if (!getCommonPackage().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (hasBaseCommonPackage()) {
        if (!getBaseCommonPackage().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasSocialShareEvent()) {
        if (!getSocialShareEvent().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasSwitchCityEvent()) {
        if (!getSwitchCityEvent().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      if (hasNavigationEvent()) {
        if (!getNavigationEvent().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes fields in ascending field-number order, each only when its presence bit or oneof case
     * says so, followed by the unknown fields.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and memoizes the sizes first; writeMessage emits each sub-message's length prefix
      // from its serialized size, which this pass has already cached.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeUInt64(1, localIncrementId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, protoVersion_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, commonPackage_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(4, baseCommonPackage_);
      }
      // At most one of these four branches runs, since eventCase_ holds a single value.
      if (eventCase_ == 5) {
        output.writeMessage(5, (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_);
      }
      if (eventCase_ == 6) {
        output.writeMessage(6, (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_);
      }
      if (eventCase_ == 7) {
        output.writeMessage(7, (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_);
      }
      if (eventCase_ == 8) {
        output.writeMessage(8, (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_);
      }
      // Unknown fields kept from parsing are written last, after all known fields.
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 means not yet computed; the fields do not change after construction, so the size is
     * computed once.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Sums each present field's tag and encoded value. Example: local_increment_id = 300 costs 1
     * tag byte plus 2 varint bytes = 3, and a proto_version explicitly set to 0 still costs 2
     * bytes, 1 tag and 1 value.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(1, localIncrementId_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, protoVersion_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, commonPackage_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, baseCommonPackage_);
      }
      if (eventCase_ == 5) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_);
      }
      if (eventCase_ == 6) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_);
      }
      if (eventCase_ == 7) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_);
      }
      if (eventCase_ == 8) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(8, (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_);
      }
      // Unknown fields are counted because writeTo writes them too; otherwise a length prefix
      // written by an enclosing message would not match the bytes that follow.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is routed through the library's writeReplace, which substitutes the
     * message's encoded bytes for these fields.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses a complete message and fails with InvalidProtocolBufferException if the result is
      // not initialized; the other overloads differ only in input type and extension registry.
      return PARSER.parseFrom(data);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix and then exactly that many bytes, so several messages can
      // follow each other on one stream; returns null when the stream is already at its end.
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Reads from a CodedInputStream the caller already holds, consuming the rest of its current
      // input.
      return PARSER.parseFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportEvent parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Starts from an empty builder; newBuilder(prototype) and toBuilder instead merge an existing
     * message into a fresh builder.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.renrevo.analytics.client.LogPackage.LogReportEvent prototype) {
      // Merging into an empty builder copies every present field of the prototype, and the oneof
      // is taken as is since there is no active case to merge with.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      // Used when this message is edited as a nested field inside another builder; the parent is
      // told about changes through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.renrevo.analytics.client.LogReportEvent}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder {
      /**
       * Builder state mirrors the message: the same bit layout in bitField0_, its own eventCase_
       * and event_, and optional field builders for the sub-messages that take over ownership of a
       * value once created.
       */
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor;
      }

      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportEvent_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.renrevo.analytics.client.LogPackage.LogReportEvent.class, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder.class);
      }

      // Construct using com.renrevo.analytics.client.LogPackage.LogReportEvent.newBuilder()
      private Builder() {
        // Plain construction through create(); maybeForceBuilderInitialization does work only when
        // the library's global alwaysUseFieldBuilders flag is on.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        // Parent-aware construction, so edits made here propagate as changes to the enclosing
        // builder.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Eagerly creates the field builders for fields 3 and 4 when the flag is set; builders for
        // the oneof members are still created lazily.
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getCommonPackageFieldBuilder();
          getBaseCommonPackageFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets all fields, presence bits and the oneof. Existing field builders for fields 3 and 4
       * are cleared in place rather than dropped, so builders already handed out stay attached.
       */
      public Builder clear() {
        super.clear();
        localIncrementId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        protoVersion_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        if (commonPackageBuilder_ == null) {
          commonPackage_ = com.renrevo.analytics.client.LogCommonPackage.CommonPackage.getDefaultInstance();
        } else {
          commonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
        } else {
          baseCommonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        // Sets the oneof back to none and nulls event_ so no stale member object remains.
        eventCase_ = 0;
        event_ = null;
        return this;
      }

      public Builder clone() {
        // Copies by snapshotting with buildPartial and merging the snapshot into a fresh builder,
        // so the clone does not share field builders with this one.
        return create().mergeFrom(buildPartial());
      }

      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor;
      }

      public com.renrevo.analytics.client.LogPackage.LogReportEvent getDefaultInstanceForType() {
        return com.renrevo.analytics.client.LogPackage.LogReportEvent.getDefaultInstance();
      }

      /**
       * Same as buildPartial but throws when required data is missing; for example a builder given
       * only a common package fails because local_increment_id is unset.
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent build() {
        com.renrevo.analytics.client.LogPackage.LogReportEvent result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies values into a new message even where presence bits are clear, and transfers the
       * bits one by one into a fresh mask; values held by field builders are built from those
       * builders.
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent buildPartial() {
        com.renrevo.analytics.client.LogPackage.LogReportEvent result = new com.renrevo.analytics.client.LogPackage.LogReportEvent(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Copied whether or not the bit is set; the bit alone decides whether hasLocalIncrementId
        // later reports it.
        result.localIncrementId_ = localIncrementId_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.protoVersion_ = protoVersion_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // Once a field builder exists it owns the value and commonPackage_ is null, so the value
        // has to come from the builder.
        if (commonPackageBuilder_ == null) {
          result.commonPackage_ = commonPackage_;
        } else {
          result.commonPackage_ = commonPackageBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        if (baseCommonPackageBuilder_ == null) {
          result.baseCommonPackage_ = baseCommonPackage_;
        } else {
          result.baseCommonPackage_ = baseCommonPackageBuilder_.build();
        }
        // Only the active member is copied; when its field builder exists event_ is null there, so
        // the built message comes from that builder.
        if (eventCase_ == 5) {
          if (socialShareEventBuilder_ == null) {
            result.event_ = event_;
          } else {
            result.event_ = socialShareEventBuilder_.build();
          }
        }
        if (eventCase_ == 6) {
          if (searchEventBuilder_ == null) {
            result.event_ = event_;
          } else {
            result.event_ = searchEventBuilder_.build();
          }
        }
        if (eventCase_ == 7) {
          if (switchCityEventBuilder_ == null) {
            result.event_ = event_;
          } else {
            result.event_ = switchCityEventBuilder_.build();
          }
        }
        if (eventCase_ == 8) {
          if (navigationEventBuilder_ == null) {
            result.event_ = event_;
          } else {
            result.event_ = navigationEventBuilder_.build();
          }
        }
        // Bits and case are assigned after all values are in place.
        result.bitField0_ = to_bitField0_;
        result.eventCase_ = eventCase_;
        // Records that the builder's current contents have been published, so the next change
        // notifies the parent again.
        onBuilt();
        return result;
      }

      public Builder mergeFrom(com.google.protobuf.Message other) {
        // A message of this exact type takes the typed path below; any other message goes to the
        // library's descriptor-driven field-by-field merge.
        if (other instanceof com.renrevo.analytics.client.LogPackage.LogReportEvent) {
          return mergeFrom((com.renrevo.analytics.client.LogPackage.LogReportEvent)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Present scalars in other overwrite this builder's, and present sub-messages are merged
       * into existing ones. For the oneof, other's member is merged when it matches the active
       * case and replaces ours otherwise.
       */
      public Builder mergeFrom(com.renrevo.analytics.client.LogPackage.LogReportEvent other) {
        // Identity check against the shared empty instance, which has nothing to merge.
        if (other == com.renrevo.analytics.client.LogPackage.LogReportEvent.getDefaultInstance()) return this;
        if (other.hasLocalIncrementId()) {
          setLocalIncrementId(other.getLocalIncrementId());
        }
        if (other.hasProtoVersion()) {
          setProtoVersion(other.getProtoVersion());
        }
        if (other.hasCommonPackage()) {
          mergeCommonPackage(other.getCommonPackage());
        }
        if (other.hasBaseCommonPackage()) {
          mergeBaseCommonPackage(other.getBaseCommonPackage());
        }
        // EVENT_NOT_SET matches no branch, so when other holds no member this builder's oneof is
        // left as it was.
        switch (other.getEventCase()) {
          case SOCIAL_SHARE_EVENT: {
            mergeSocialShareEvent(other.getSocialShareEvent());
            break;
          }
          case SEARCH_EVENT: {
            mergeSearchEvent(other.getSearchEvent());
            break;
          }
          case SWITCH_CITY_EVENT: {
            mergeSwitchCityEvent(other.getSwitchCityEvent());
            break;
          }
          case NAVIGATION_EVENT: {
            mergeNavigationEvent(other.getNavigationEvent());
            break;
          }
        }
        // Other's unknown fields are added to the ones already collected, not replacing them.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same rules as the message's isInitialized, recomputed on every call because the builder
       * can still change.
       */
      public final boolean isInitialized() {
        if (!hasLocalIncrementId()) {
          
          return false;
        }
        if (!hasCommonPackage()) {
          
          return false;
        }
        if (!getCommonPackage().isInitialized()) {
          
          return false;
        }
        if (hasBaseCommonPackage()) {
          if (!getBaseCommonPackage().isInitialized()) {
            
            return false;
          }
        }
        if (hasSocialShareEvent()) {
          if (!getSocialShareEvent().isInitialized()) {
            
            return false;
          }
        }
        if (hasSwitchCityEvent()) {
          if (!getSwitchCityEvent().isInitialized()) {
            
            return false;
          }
        }
        if (hasNavigationEvent()) {
          if (!getNavigationEvent().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses a whole message and merges it in. On a parse error the fields read so far are still
       * merged by the finally block before the exception propagates, so the builder can hold
       * partial data afterwards.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.renrevo.analytics.client.LogPackage.LogReportEvent parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.renrevo.analytics.client.LogPackage.LogReportEvent) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Builder's own oneof state; while the active member's field builder exists, event_ is null
       * and that field builder holds the value.
       */
      private int eventCase_ = 0;
      private java.lang.Object event_;
      public EventCase
          getEventCase() {
        return EventCase.valueOf(
            eventCase_);
      }

      /**
       * Drops whichever member is active in one step; field builders already created for members
       * stay allocated and are bypassed by the case checks.
       */
      public Builder clearEvent() {
        eventCase_ = 0;
        event_ = null;
        onChanged();
        return this;
      }

      /**
       * Same bit layout as the message's bitField0_; buildPartial copies it across bit by bit.
       */
      private int bitField0_;

      // required uint64 local_increment_id = 1;
      private long localIncrementId_ ;
      /**
       * <code>required uint64 local_increment_id = 1;</code>
       */
      public boolean hasLocalIncrementId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required uint64 local_increment_id = 1;</code>
       */
      public long getLocalIncrementId() {
        return localIncrementId_;
      }
      /**
       * <code>required uint64 local_increment_id = 1;</code>
       */
      public Builder setLocalIncrementId(long value) {
        // Setting marks the field present even for 0, and onChanged notifies a parent builder when
        // one is attached.
        bitField0_ |= 0x00000001;
        localIncrementId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required uint64 local_increment_id = 1;</code>
       */
      public Builder clearLocalIncrementId() {
        // Clearing drops the bit and restores 0, so hasLocalIncrementId returns false and build
        // fails until it is set again.
        bitField0_ = (bitField0_ & ~0x00000001);
        localIncrementId_ = 0L;
        onChanged();
        return this;
      }

      // optional int32 proto_version = 2 [default = 0];
      private int protoVersion_ ;
      /**
       * <code>optional int32 proto_version = 2 [default = 0];</code>
       */
      public boolean hasProtoVersion() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional int32 proto_version = 2 [default = 0];</code>
       */
      public int getProtoVersion() {
        return protoVersion_;
      }
      /**
       * <code>optional int32 proto_version = 2 [default = 0];</code>
       */
      public Builder setProtoVersion(int value) {
        // Marks the field present even when value equals the default 0, so it is still written on
        // output.
        bitField0_ |= 0x00000002;
        protoVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 proto_version = 2 [default = 0];</code>
       */
      public Builder clearProtoVersion() {
        // Afterwards the field is absent and is skipped by writeTo.
        bitField0_ = (bitField0_ & ~0x00000002);
        protoVersion_ = 0;
        onChanged();
        return this;
      }

      // required .com.renrevo.analytics.client.CommonPackage common_package = 3;
      private com.renrevo.analytics.client.LogCommonPackage.CommonPackage commonPackage_ = com.renrevo.analytics.client.LogCommonPackage.CommonPackage.getDefaultInstance();
      /**
       * Lazily created nested builder. Once it exists it owns field 3: commonPackage_ is set to
       * null and the accessors below route through it.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogCommonPackage.CommonPackage, com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder, com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder> commonPackageBuilder_;
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public boolean hasCommonPackage() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public com.renrevo.analytics.client.LogCommonPackage.CommonPackage getCommonPackage() {
        // Returns the default instance when never set, never null; with a field builder it returns
        // that builder's current message.
        if (commonPackageBuilder_ == null) {
          return commonPackage_;
        } else {
          return commonPackageBuilder_.getMessage();
        }
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public Builder setCommonPackage(com.renrevo.analytics.client.LogCommonPackage.CommonPackage value) {
        // Replaces the whole value, unlike mergeCommonPackage. The direct path rejects null with
        // NullPointerException before storing it.
        if (commonPackageBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          commonPackage_ = value;
          onChanged();
        } else {
          commonPackageBuilder_.setMessage(value);
        }
        // Presence is set in both paths, after the value is stored.
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public Builder setCommonPackage(
          com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder builderForValue) {
        // Builds builderForValue immediately, so later edits to it do not reach this field; that
        // build throws if the sub-message lacks required fields.
        if (commonPackageBuilder_ == null) {
          commonPackage_ = builderForValue.build();
          onChanged();
        } else {
          commonPackageBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public Builder mergeCommonPackage(com.renrevo.analytics.client.LogCommonPackage.CommonPackage value) {
        // With the field present and not the default instance, the new value is merged field by
        // field; otherwise it is stored as is. Example: merging into an unset field just stores
        // value.
        if (commonPackageBuilder_ == null) {
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              commonPackage_ != com.renrevo.analytics.client.LogCommonPackage.CommonPackage.getDefaultInstance()) {
            commonPackage_ =
              com.renrevo.analytics.client.LogCommonPackage.CommonPackage.newBuilder(commonPackage_).mergeFrom(value).buildPartial();
          } else {
            commonPackage_ = value;
          }
          onChanged();
        } else {
          commonPackageBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public Builder clearCommonPackage() {
        // Restores the default instance, or clears the field builder in place, and drops bit 0x4.
        if (commonPackageBuilder_ == null) {
          commonPackage_ = com.renrevo.analytics.client.LogCommonPackage.CommonPackage.getDefaultInstance();
          onChanged();
        } else {
          commonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder getCommonPackageBuilder() {
        // Marks the field present before handing out a mutable builder, since the caller is
        // expected to edit it; from now on field 3 is held by the field builder.
        bitField0_ |= 0x00000004;
        onChanged();
        return getCommonPackageFieldBuilder().getBuilder();
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      public com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder getCommonPackageOrBuilder() {
        // Returns a live read view without building, avoiding a copy when only reading.
        if (commonPackageBuilder_ != null) {
          return commonPackageBuilder_.getMessageOrBuilder();
        } else {
          return commonPackage_;
        }
      }
      /**
       * <code>required .com.renrevo.analytics.client.CommonPackage common_package = 3;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogCommonPackage.CommonPackage, com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder, com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder> 
          getCommonPackageFieldBuilder() {
        // Created on first call, seeded with the current value; commonPackage_ is then nulled so
        // there is only one copy. isClean tells the new builder whether this builder has
        // unpublished changes.
        if (commonPackageBuilder_ == null) {
          commonPackageBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.renrevo.analytics.client.LogCommonPackage.CommonPackage, com.renrevo.analytics.client.LogCommonPackage.CommonPackage.Builder, com.renrevo.analytics.client.LogCommonPackage.CommonPackageOrBuilder>(
                  getCommonPackage(),
                  getParentForChildren(),
                  isClean());
          commonPackage_ = null;
        }
        return commonPackageBuilder_;
      }

      // optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;
      private com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
      /**
       * Lazily created nested builder for field 4; once created it owns the value and
       * baseCommonPackage_ becomes null.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder> baseCommonPackageBuilder_;
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public boolean hasBaseCommonPackage() {
        // Field 4 is optional, so this may be false on a builder that builds successfully.
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage() {
        // Returns the default instance when never set, or the field builder's current message once
        // that builder exists.
        if (baseCommonPackageBuilder_ == null) {
          return baseCommonPackage_;
        } else {
          return baseCommonPackageBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public Builder setBaseCommonPackage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage value) {
        // Replaces the whole value; the direct path rejects null before storing.
        if (baseCommonPackageBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          baseCommonPackage_ = value;
          onChanged();
        } else {
          baseCommonPackageBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public Builder setBaseCommonPackage(
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder builderForValue) {
        // Builds builderForValue at once; later changes to it are not seen here.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = builderForValue.build();
          onChanged();
        } else {
          baseCommonPackageBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public Builder mergeBaseCommonPackage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage value) {
        // Merges into a present, non-default value and otherwise stores value as is, the same rule
        // as for field 3.
        if (baseCommonPackageBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008) &&
              baseCommonPackage_ != com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance()) {
            baseCommonPackage_ =
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.newBuilder(baseCommonPackage_).mergeFrom(value).buildPartial();
          } else {
            baseCommonPackage_ = value;
          }
          onChanged();
        } else {
          baseCommonPackageBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public Builder clearBaseCommonPackage() {
        // Restores the default or clears the field builder, then drops bit 0x8 so the field is not
        // written.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
          onChanged();
        } else {
          baseCommonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder getBaseCommonPackageBuilder() {
        // Marks field 4 present before returning a builder, so even an untouched returned builder
        // makes the field appear on output.
        bitField0_ |= 0x00000008;
        onChanged();
        return getBaseCommonPackageFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder() {
        // Read view without building; no presence bit is set.
        if (baseCommonPackageBuilder_ != null) {
          return baseCommonPackageBuilder_.getMessageOrBuilder();
        } else {
          return baseCommonPackage_;
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 4;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder> 
          getBaseCommonPackageFieldBuilder() {
        // Seeds a new field builder from the current value and nulls baseCommonPackage_ so only
        // one copy exists.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackageBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder>(
                  getBaseCommonPackage(),
                  getParentForChildren(),
                  isClean());
          baseCommonPackage_ = null;
        }
        return baseCommonPackageBuilder_;
      }

      // optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SocialShareEvent, com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder> socialShareEventBuilder_;
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public boolean hasSocialShareEvent() {
        // Active-case check only, regardless of whether a field builder has been created.
        return eventCase_ == 5;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SocialShareEvent getSocialShareEvent() {
        // Checks the case in both modes because a member's field builder can outlive its case when
        // another member is set; the case decides what is returned.
        if (socialShareEventBuilder_ == null) {
          if (eventCase_ == 5) {
            return (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
        } else {
          if (eventCase_ == 5) {
            return socialShareEventBuilder_.getMessage();
          }
          return com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public Builder setSocialShareEvent(com.renrevo.analytics.client.LogEventPackage.SocialShareEvent value) {
        // Replaces any active member, including one of a different kind, and makes case 5 active.
        if (socialShareEventBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          event_ = value;
          onChanged();
        } else {
          socialShareEventBuilder_.setMessage(value);
        }
        eventCase_ = 5;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public Builder setSocialShareEvent(
          com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder builderForValue) {
        // Builds builderForValue now and switches the oneof to case 5.
        if (socialShareEventBuilder_ == null) {
          event_ = builderForValue.build();
          onChanged();
        } else {
          socialShareEventBuilder_.setMessage(builderForValue.build());
        }
        eventCase_ = 5;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public Builder mergeSocialShareEvent(com.renrevo.analytics.client.LogEventPackage.SocialShareEvent value) {
        // Without a field builder, merges into the current value only when case 5 is active and
        // not the default instance; otherwise replaces. With a field builder, mergeFrom is used
        // for an active case 5 and setMessage otherwise, discarding its old content.
        if (socialShareEventBuilder_ == null) {
          if (eventCase_ == 5 &&
              event_ != com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance()) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.newBuilder((com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_)
                .mergeFrom(value).buildPartial();
          } else {
            event_ = value;
          }
          onChanged();
        } else {
          if (eventCase_ == 5) {
            socialShareEventBuilder_.mergeFrom(value);
          } else {
            socialShareEventBuilder_.setMessage(value);
          }
        }
        // The case is set last so the checks above see the previous state.
        eventCase_ = 5;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public Builder clearSocialShareEvent() {
        // Clears the oneof only when case 5 is active, so calling it while another member is set
        // leaves that member untouched; an existing field builder is cleared either way.
        if (socialShareEventBuilder_ == null) {
          if (eventCase_ == 5) {
            eventCase_ = 0;
            event_ = null;
            onChanged();
          }
        } else {
          if (eventCase_ == 5) {
            eventCase_ = 0;
            event_ = null;
          }
          socialShareEventBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder getSocialShareEventBuilder() {
        // Creates or reuses the field builder and makes case 5 active, which drops any other
        // member.
        return getSocialShareEventFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder getSocialShareEventOrBuilder() {
        // The field builder is used only while case 5 is active; otherwise the stored object or
        // the default instance is returned.
        if ((eventCase_ == 5) && (socialShareEventBuilder_ != null)) {
          return socialShareEventBuilder_.getMessageOrBuilder();
        } else {
          if (eventCase_ == 5) {
            return (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SocialShareEvent social_share_event = 5;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SocialShareEvent, com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder> 
          getSocialShareEventFieldBuilder() {
        // If another member is active, the builder starts from the default instance instead of
        // wrapping an object of the wrong type. After creation event_ is nulled and the case set
        // to 5, replacing any other member.
        if (socialShareEventBuilder_ == null) {
          if (!(eventCase_ == 5)) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.getDefaultInstance();
          }
          socialShareEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              com.renrevo.analytics.client.LogEventPackage.SocialShareEvent, com.renrevo.analytics.client.LogEventPackage.SocialShareEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SocialShareEventOrBuilder>(
                  (com.renrevo.analytics.client.LogEventPackage.SocialShareEvent) event_,
                  getParentForChildren(),
                  isClean());
          event_ = null;
        }
        eventCase_ = 5;
        return socialShareEventBuilder_;
      }

      // optional .com.renrevo.analytics.client.SearchEvent search_event = 6;
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SearchEvent, com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder> searchEventBuilder_;
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public boolean hasSearchEvent() {
        // Active-case check for field 6.
        return eventCase_ == 6;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SearchEvent getSearchEvent() {
        // Same case-first rule as the social share getter, for case 6.
        if (searchEventBuilder_ == null) {
          if (eventCase_ == 6) {
            return (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
        } else {
          if (eventCase_ == 6) {
            return searchEventBuilder_.getMessage();
          }
          return com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public Builder setSearchEvent(com.renrevo.analytics.client.LogEventPackage.SearchEvent value) {
        // Replaces any active member and makes case 6 active; null is rejected in the direct path.
        if (searchEventBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          event_ = value;
          onChanged();
        } else {
          searchEventBuilder_.setMessage(value);
        }
        eventCase_ = 6;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public Builder setSearchEvent(
          com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder builderForValue) {
        // Builds builderForValue now and switches the oneof to case 6.
        if (searchEventBuilder_ == null) {
          event_ = builderForValue.build();
          onChanged();
        } else {
          searchEventBuilder_.setMessage(builderForValue.build());
        }
        eventCase_ = 6;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public Builder mergeSearchEvent(com.renrevo.analytics.client.LogEventPackage.SearchEvent value) {
        // Merges only into an active, non-default case 6 value; any other state is replaced by
        // value.
        if (searchEventBuilder_ == null) {
          if (eventCase_ == 6 &&
              event_ != com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance()) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SearchEvent.newBuilder((com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_)
                .mergeFrom(value).buildPartial();
          } else {
            event_ = value;
          }
          onChanged();
        } else {
          if (eventCase_ == 6) {
            searchEventBuilder_.mergeFrom(value);
          } else {
            searchEventBuilder_.setMessage(value);
          }
        }
        eventCase_ = 6;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public Builder clearSearchEvent() {
        // Leaves the oneof alone unless case 6 is active; an existing field builder is cleared
        // regardless.
        if (searchEventBuilder_ == null) {
          if (eventCase_ == 6) {
            eventCase_ = 0;
            event_ = null;
            onChanged();
          }
        } else {
          if (eventCase_ == 6) {
            eventCase_ = 0;
            event_ = null;
          }
          searchEventBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder getSearchEventBuilder() {
        // Creates or reuses the field builder and makes case 6 active.
        return getSearchEventFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder getSearchEventOrBuilder() {
        // Uses the field builder only while case 6 is active.
        if ((eventCase_ == 6) && (searchEventBuilder_ != null)) {
          return searchEventBuilder_.getMessageOrBuilder();
        } else {
          if (eventCase_ == 6) {
            return (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SearchEvent search_event = 6;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SearchEvent, com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder> 
          getSearchEventFieldBuilder() {
        // Starts from the default instance when another member is active, then nulls event_ and
        // sets case 6.
        if (searchEventBuilder_ == null) {
          if (!(eventCase_ == 6)) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SearchEvent.getDefaultInstance();
          }
          searchEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              com.renrevo.analytics.client.LogEventPackage.SearchEvent, com.renrevo.analytics.client.LogEventPackage.SearchEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SearchEventOrBuilder>(
                  (com.renrevo.analytics.client.LogEventPackage.SearchEvent) event_,
                  getParentForChildren(),
                  isClean());
          event_ = null;
        }
        eventCase_ = 6;
        return searchEventBuilder_;
      }

      // optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent, com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder> switchCityEventBuilder_;
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public boolean hasSwitchCityEvent() {
        // Active-case check for field 7.
        return eventCase_ == 7;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent getSwitchCityEvent() {
        // Same case-first rule, for case 7.
        if (switchCityEventBuilder_ == null) {
          if (eventCase_ == 7) {
            return (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
        } else {
          if (eventCase_ == 7) {
            return switchCityEventBuilder_.getMessage();
          }
          return com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public Builder setSwitchCityEvent(com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent value) {
        // Replaces any active member and makes case 7 active.
        if (switchCityEventBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          event_ = value;
          onChanged();
        } else {
          switchCityEventBuilder_.setMessage(value);
        }
        eventCase_ = 7;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public Builder setSwitchCityEvent(
          com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder builderForValue) {
        // Builds builderForValue now and switches the oneof to case 7.
        if (switchCityEventBuilder_ == null) {
          event_ = builderForValue.build();
          onChanged();
        } else {
          switchCityEventBuilder_.setMessage(builderForValue.build());
        }
        eventCase_ = 7;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public Builder mergeSwitchCityEvent(com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent value) {
        // Merges only into an active, non-default case 7 value; otherwise replaces.
        if (switchCityEventBuilder_ == null) {
          if (eventCase_ == 7 &&
              event_ != com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance()) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.newBuilder((com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_)
                .mergeFrom(value).buildPartial();
          } else {
            event_ = value;
          }
          onChanged();
        } else {
          if (eventCase_ == 7) {
            switchCityEventBuilder_.mergeFrom(value);
          } else {
            switchCityEventBuilder_.setMessage(value);
          }
        }
        eventCase_ = 7;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public Builder clearSwitchCityEvent() {
        // Clears the oneof only when case 7 is active; an existing field builder is cleared
        // regardless.
        if (switchCityEventBuilder_ == null) {
          if (eventCase_ == 7) {
            eventCase_ = 0;
            event_ = null;
            onChanged();
          }
        } else {
          if (eventCase_ == 7) {
            eventCase_ = 0;
            event_ = null;
          }
          switchCityEventBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder getSwitchCityEventBuilder() {
        // Creates or reuses the field builder and makes case 7 active.
        return getSwitchCityEventFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder getSwitchCityEventOrBuilder() {
        // Uses the field builder only while case 7 is active.
        if ((eventCase_ == 7) && (switchCityEventBuilder_ != null)) {
          return switchCityEventBuilder_.getMessageOrBuilder();
        } else {
          if (eventCase_ == 7) {
            return (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.SwitchCityEvent switch_city_event = 7;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent, com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder> 
          getSwitchCityEventFieldBuilder() {
        // Starts from the default instance when another member is active, then nulls event_ and
        // sets case 7.
        if (switchCityEventBuilder_ == null) {
          if (!(eventCase_ == 7)) {
            event_ = com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.getDefaultInstance();
          }
          switchCityEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent, com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent.Builder, com.renrevo.analytics.client.LogEventPackage.SwitchCityEventOrBuilder>(
                  (com.renrevo.analytics.client.LogEventPackage.SwitchCityEvent) event_,
                  getParentForChildren(),
                  isClean());
          event_ = null;
        }
        eventCase_ = 7;
        return switchCityEventBuilder_;
      }

      // optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.NavigationEvent, com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder, com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder> navigationEventBuilder_;
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public boolean hasNavigationEvent() {
        // Active-case check for field 8.
        return eventCase_ == 8;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.NavigationEvent getNavigationEvent() {
        // Same case-first rule, for case 8.
        if (navigationEventBuilder_ == null) {
          if (eventCase_ == 8) {
            return (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
        } else {
          if (eventCase_ == 8) {
            return navigationEventBuilder_.getMessage();
          }
          return com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public Builder setNavigationEvent(com.renrevo.analytics.client.LogEventPackage.NavigationEvent value) {
        // Replaces any active member and makes case 8 active.
        if (navigationEventBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          event_ = value;
          onChanged();
        } else {
          navigationEventBuilder_.setMessage(value);
        }
        eventCase_ = 8;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public Builder setNavigationEvent(
          com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder builderForValue) {
        // Builds builderForValue now and switches the oneof to case 8.
        if (navigationEventBuilder_ == null) {
          event_ = builderForValue.build();
          onChanged();
        } else {
          navigationEventBuilder_.setMessage(builderForValue.build());
        }
        eventCase_ = 8;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public Builder mergeNavigationEvent(com.renrevo.analytics.client.LogEventPackage.NavigationEvent value) {
        // Merges only into an active, non-default case 8 value; otherwise replaces.
        if (navigationEventBuilder_ == null) {
          if (eventCase_ == 8 &&
              event_ != com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance()) {
            event_ = com.renrevo.analytics.client.LogEventPackage.NavigationEvent.newBuilder((com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_)
                .mergeFrom(value).buildPartial();
          } else {
            event_ = value;
          }
          onChanged();
        } else {
          if (eventCase_ == 8) {
            navigationEventBuilder_.mergeFrom(value);
          } else {
            navigationEventBuilder_.setMessage(value);
          }
        }
        eventCase_ = 8;
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public Builder clearNavigationEvent() {
        // Clears the oneof only when case 8 is active; an existing field builder is cleared
        // regardless.
        if (navigationEventBuilder_ == null) {
          if (eventCase_ == 8) {
            eventCase_ = 0;
            event_ = null;
            onChanged();
          }
        } else {
          if (eventCase_ == 8) {
            eventCase_ = 0;
            event_ = null;
          }
          navigationEventBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder getNavigationEventBuilder() {
        // Creates or reuses the field builder and makes case 8 active.
        return getNavigationEventFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      public com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder getNavigationEventOrBuilder() {
        // Uses the field builder only while case 8 is active.
        if ((eventCase_ == 8) && (navigationEventBuilder_ != null)) {
          return navigationEventBuilder_.getMessageOrBuilder();
        } else {
          if (eventCase_ == 8) {
            return (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_;
          }
          return com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
        }
      }
      /**
       * <code>optional .com.renrevo.analytics.client.NavigationEvent navigation_event = 8;</code>
       */
      private com.google.protobuf.SingleFieldBuilderV3<
          com.renrevo.analytics.client.LogEventPackage.NavigationEvent, com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder, com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder> 
          getNavigationEventFieldBuilder() {
        // Starts from the default instance when another member is active, then nulls event_ and
        // sets case 8.
        if (navigationEventBuilder_ == null) {
          if (!(eventCase_ == 8)) {
            event_ = com.renrevo.analytics.client.LogEventPackage.NavigationEvent.getDefaultInstance();
          }
          navigationEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
              com.renrevo.analytics.client.LogEventPackage.NavigationEvent, com.renrevo.analytics.client.LogEventPackage.NavigationEvent.Builder, com.renrevo.analytics.client.LogEventPackage.NavigationEventOrBuilder>(
                  (com.renrevo.analytics.client.LogEventPackage.NavigationEvent) event_,
                  getParentForChildren(),
                  isClean());
          event_ = null;
        }
        eventCase_ = 8;
        return navigationEventBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.renrevo.analytics.client.LogReportEvent)
    }

    static {
      // Creates the shared default instance once, when the class is loaded; initFields supplies
      // the defaults that the noInit constructor leaves unset.
      defaultInstance = new LogReportEvent(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.renrevo.analytics.client.LogReportEvent)
  }

  /**
   * Read view of the batch shared by message and builder; events can be read as a whole list, by
   * index, or as OrBuilder views.
   */
  public interface LogReportBatchEventOrBuilder
      extends com.google.protobuf.MessageOrBuilder {

    // required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    boolean hasBaseCommonPackage();
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage();
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder();

    // repeated .com.renrevo.analytics.client.LogReportEvent events = 2;
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent> 
        getEventsList();
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    com.renrevo.analytics.client.LogPackage.LogReportEvent getEvents(int index);
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    int getEventsCount();
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    java.util.List<? extends com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder> 
        getEventsOrBuilderList();
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder getEventsOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code com.renrevo.analytics.client.LogReportBatchEvent}
   */
  public static final class LogReportBatchEvent extends
      com.google.protobuf.GeneratedMessage
      implements LogReportBatchEventOrBuilder {
    // Use LogReportBatchEvent.newBuilder() to construct.
    private LogReportBatchEvent(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
      // Used by Builder.buildPartial, which then assigns the base package, event list and bits
      // directly.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Only for the default instance; initFields runs afterwards in the static block.
     */
    private LogReportBatchEvent(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty batch: no base package bit and the shared empty event list.
     */
    private static final LogReportBatchEvent defaultInstance;
    public static LogReportBatchEvent getDefaultInstance() {
      return defaultInstance;
    }

    public LogReportBatchEvent getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Unrecognised fields from parsing, written back out by writeTo.
     */
    private final com.google.protobuf.UnknownFieldSet unknownFields;
    @java.lang.Override
    public final com.google.protobuf.UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parses a batch. Field 1 merges on repeat like the event's sub-messages, and every tag-18
     * record appends one more event to the list in stream order.
     */
    private LogReportBatchEvent(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      initFields();
      // Local flag whose bit 0x2 means events_ has been replaced by a fresh ArrayList during this
      // parse; the initial list from initFields is the shared immutable empty list and cannot be
      // added to.
      int mutable_bitField0_ = 0;
      com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unlisted tags are kept as unknown fields; an end-group tag stops the loop.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 = field 1 (1 << 3 | 2); a second occurrence merges into the first through
            // subBuilder.
            case 10: {
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder subBuilder = null;
              if (((bitField0_ & 0x00000001) == 0x00000001)) {
                subBuilder = baseCommonPackage_.toBuilder();
              }
              baseCommonPackage_ = input.readMessage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(baseCommonPackage_);
                baseCommonPackage_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000001;
              break;
            }
            // Tag 18 = field 2 (2 << 3 | 2), one element per record; three such records give a
            // list of three events in stream order.
            case 18: {
              // First element only: swaps the immutable empty list for a growable ArrayList.
              if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                events_ = new java.util.ArrayList<com.renrevo.analytics.client.LogPackage.LogReportEvent>();
                mutable_bitField0_ |= 0x00000002;
              }
              // Each nested event is read with parsePartialFrom, so an event missing required
              // fields is accepted here and only reported later by isInitialized.
              events_.add(input.readMessage(com.renrevo.analytics.client.LogPackage.LogReportEvent.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps the list as unmodifiable even after a failure, so the unfinished message cannot be
        // changed through getEventsList.
        if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
          events_ = java.util.Collections.unmodifiableList(events_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor;
    }

    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportBatchEvent_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.class, com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.Builder.class);
    }

    /**
     * Parser behind every static parse overload of the batch; parseFrom callers get an exception
     * when the batch or any event is uninitialized.
     */
    public static com.google.protobuf.Parser<LogReportBatchEvent> PARSER =
        new com.google.protobuf.AbstractParser<LogReportBatchEvent>() {
      public LogReportBatchEvent parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return new LogReportBatchEvent(input, extensionRegistry);
      }
    };

    @java.lang.Override
    public com.google.protobuf.Parser<LogReportBatchEvent> getParserForType() {
      return PARSER;
    }

    /**
     * Only bit 0x1, base_common_package, is used in the message; the repeated field has no
     * presence bit and an empty list means no events.
     */
    private int bitField0_;
    // required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;
    public static final int BASE_COMMON_PACKAGE_FIELD_NUMBER = 1;
    private com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage baseCommonPackage_;
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    public boolean hasBaseCommonPackage() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage() {
      return baseCommonPackage_;
    }
    /**
     * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
     */
    public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder() {
      return baseCommonPackage_;
    }

    // repeated .com.renrevo.analytics.client.LogReportEvent events = 2;
    public static final int EVENTS_FIELD_NUMBER = 2;
    /**
     * Holds either the shared empty list or an unmodifiable list, so returning it directly does
     * not expose the message to changes.
     */
    private java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent> events_;
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    public java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent> getEventsList() {
      return events_;
    }
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    public java.util.List<? extends com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder> 
        getEventsOrBuilderList() {
      return events_;
    }
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    public int getEventsCount() {
      // 0 for an empty batch, including the default instance.
      return events_.size();
    }
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    public com.renrevo.analytics.client.LogPackage.LogReportEvent getEvents(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to getEventsCount() - 1.
      return events_.get(index);
    }
    /**
     * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
     */
    public com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder getEventsOrBuilder(
        int index) {
      return events_.get(index);
    }

    /**
     * Defaults: base package is the default instance and events is the shared immutable empty
     * list, which the parser replaces before adding.
     */
    private void initFields() {
      baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
      events_ = java.util.Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    /**
     * Requires the base package present and initialized and each event initialized; an empty event
     * list passes.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      if (!hasBaseCommonPackage()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!getBaseCommonPackage().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Stops at the first uninitialized event; for example a batch whose second event lacks
      // local_increment_id is reported uninitialized and the result cached as 0.
      for (int i = 0; i < getEventsCount(); i++) {
        if (!getEvents(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Events are written as one tagged record per element, in list order, after the base package.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Primes the size caches so length prefixes for the base package and each event are already
      // computed.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeMessage(1, baseCommonPackage_);
      }
      for (int i = 0; i < events_.size(); i++) {
        output.writeMessage(2, events_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, baseCommonPackage_);
      }
      // Each event costs its tag byte, a varint length and its own size; an event of 10 bytes adds
      // 1 + 1 + 10 = 12.
      for (int i = 0; i < events_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, events_.get(i));
      }
      // Unknown fields are included because writeTo emits them too.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization is routed through the library's writeReplace, which substitutes the
     * encoded bytes.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parses a complete batch and throws if the base package is missing or any event is
      // uninitialized.
      return PARSER.parseFrom(data);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length and then that many bytes; returns null when the stream is already at
      // its end.
      return PARSER.parseDelimitedFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return PARSER.parseFrom(input);
    }
    public static com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Empty builder; newBuilder(prototype) and toBuilder merge an existing batch in.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(com.renrevo.analytics.client.LogPackage.LogReportBatchEvent prototype) {
      // Merging into an empty builder adopts the prototype's event list without copying, until the
      // builder is next changed.
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @java.lang.Override
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      // Builder attached to a parent builder, which is notified of changes.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.renrevo.analytics.client.LogReportBatchEvent}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.renrevo.analytics.client.LogPackage.LogReportBatchEventOrBuilder {
      /**
       * Builder state: base package value or field builder, and events as a copy-on-write list or
       * a list builder, with bitField0_ bit 0x2 recording whether the list is privately owned.
       */
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor;
      }

      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportBatchEvent_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.class, com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.Builder.class);
      }

      // Construct using com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.newBuilder()
      private Builder() {
        // Plain construction; field builders are pre-created only when the global flag is set.
        maybeForceBuilderInitialization();
      }

      private Builder(
          com.google.protobuf.GeneratedMessage.BuilderParent parent) {
        // Parent-aware construction so edits propagate to the enclosing builder.
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Forces both field builders into existence when the library's global flag asks for it.
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
          getBaseCommonPackageFieldBuilder();
          getEventsFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Clears the base package and its bit. With no list builder, events go back to the shared
       * empty list and bit 0x2 is cleared so the next add copies first; with a list builder, it is
       * cleared in place.
       */
      public Builder clear() {
        super.clear();
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
        } else {
          baseCommonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        if (eventsBuilder_ == null) {
          events_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
        } else {
          eventsBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        // Snapshots with buildPartial and merges into a fresh builder; the new builder shares the
        // built list until it next changes it.
        return create().mergeFrom(buildPartial());
      }

      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.renrevo.analytics.client.LogPackage.internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor;
      }

      public com.renrevo.analytics.client.LogPackage.LogReportBatchEvent getDefaultInstanceForType() {
        return com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.getDefaultInstance();
      }

      /**
       * Throws when the base package is missing or uninitialized, or any event is uninitialized.
       */
      public com.renrevo.analytics.client.LogPackage.LogReportBatchEvent build() {
        com.renrevo.analytics.client.LogPackage.LogReportBatchEvent result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Builds a new batch. The event list is handed over as an unmodifiable wrapper and bit 0x2
       * is cleared, so a later change on this builder copies first and leaves the built batch
       * unchanged.
       */
      public com.renrevo.analytics.client.LogPackage.LogReportBatchEvent buildPartial() {
        com.renrevo.analytics.client.LogPackage.LogReportBatchEvent result = new com.renrevo.analytics.client.LogPackage.LogReportBatchEvent(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        if (baseCommonPackageBuilder_ == null) {
          result.baseCommonPackage_ = baseCommonPackage_;
        } else {
          result.baseCommonPackage_ = baseCommonPackageBuilder_.build();
        }
        // In list mode the list itself is shared with the result; with a list builder, the builder
        // produces an immutable list.
        if (eventsBuilder_ == null) {
          if (((bitField0_ & 0x00000002) == 0x00000002)) {
            events_ = java.util.Collections.unmodifiableList(events_);
            bitField0_ = (bitField0_ & ~0x00000002);
          }
          result.events_ = events_;
        } else {
          result.events_ = eventsBuilder_.build();
        }
        // Only the base-package bit is transferred; bit 0x2 is builder-only bookkeeping.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(com.google.protobuf.Message other) {
        // Typed merge for the same type; anything else goes through the library's reflective
        // merge.
        if (other instanceof com.renrevo.analytics.client.LogPackage.LogReportBatchEvent) {
          return mergeFrom((com.renrevo.analytics.client.LogPackage.LogReportBatchEvent)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Other's events are appended after this builder's own. If this builder's list is empty,
       * other's immutable list is adopted as is with bit 0x2 clear, deferring any copy until the
       * next change.
       */
      public Builder mergeFrom(com.renrevo.analytics.client.LogPackage.LogReportBatchEvent other) {
        if (other == com.renrevo.analytics.client.LogPackage.LogReportBatchEvent.getDefaultInstance()) return this;
        if (other.hasBaseCommonPackage()) {
          mergeBaseCommonPackage(other.getBaseCommonPackage());
        }
        if (eventsBuilder_ == null) {
          if (!other.events_.isEmpty()) {
            if (events_.isEmpty()) {
              events_ = other.events_;
              bitField0_ = (bitField0_ & ~0x00000002);
            } else {
              // Copies the list before appending if it is still shared, then appends other's
              // elements in order.
              ensureEventsIsMutable();
              events_.addAll(other.events_);
            }
            onChanged();
          }
        } else {
          // In list-builder mode an empty list builder is disposed and other's list is adopted; a
          // new list builder is created only if the global flag forces field builders.
          if (!other.events_.isEmpty()) {
            if (eventsBuilder_.isEmpty()) {
              eventsBuilder_.dispose();
              eventsBuilder_ = null;
              events_ = other.events_;
              bitField0_ = (bitField0_ & ~0x00000002);
              eventsBuilder_ = 
                com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders ?
                   getEventsFieldBuilder() : null;
            } else {
              // A non-empty list builder appends other's messages, keeping existing element
              // builders.
              eventsBuilder_.addAllMessages(other.events_);
            }
          }
        }
        // Other's unknown fields are added to the collected ones.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same checks as the message, recomputed per call since the builder can change.
       */
      public final boolean isInitialized() {
        if (!hasBaseCommonPackage()) {
          
          return false;
        }
        if (!getBaseCommonPackage().isInitialized()) {
          
          return false;
        }
        for (int i = 0; i < getEventsCount(); i++) {
          if (!getEvents(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      /**
       * Parses a complete batch and merges it; on error the partly read batch is still merged in
       * the finally block before the exception propagates.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.renrevo.analytics.client.LogPackage.LogReportBatchEvent parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.renrevo.analytics.client.LogPackage.LogReportBatchEvent) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x1: base_common_package present. Bit 0x2: events_ is a private ArrayList that may be
       * changed in place; when clear, events_ may be shared and must be copied before any change.
       */
      private int bitField0_;

      // required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;
      private com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
      /**
       * Lazily created nested builder; once it exists it owns the base package and
       * baseCommonPackage_ becomes null.
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder> baseCommonPackageBuilder_;
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public boolean hasBaseCommonPackage() {
        // Required in this message, so build fails while this is false.
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage getBaseCommonPackage() {
        // Default instance when unset, or the field builder's current message.
        if (baseCommonPackageBuilder_ == null) {
          return baseCommonPackage_;
        } else {
          return baseCommonPackageBuilder_.getMessage();
        }
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public Builder setBaseCommonPackage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage value) {
        // Replaces the whole value; the direct path rejects null.
        if (baseCommonPackageBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          baseCommonPackage_ = value;
          onChanged();
        } else {
          baseCommonPackageBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public Builder setBaseCommonPackage(
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder builderForValue) {
        // Builds builderForValue at once; later edits to it are not seen.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = builderForValue.build();
          onChanged();
        } else {
          baseCommonPackageBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public Builder mergeBaseCommonPackage(com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage value) {
        // Merges into a present, non-default value; otherwise stores value as is.
        if (baseCommonPackageBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001) &&
              baseCommonPackage_ != com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance()) {
            baseCommonPackage_ =
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.newBuilder(baseCommonPackage_).mergeFrom(value).buildPartial();
          } else {
            baseCommonPackage_ = value;
          }
          onChanged();
        } else {
          baseCommonPackageBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public Builder clearBaseCommonPackage() {
        // Restores the default and drops bit 0x1, after which build fails until the field is set
        // again.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackage_ = com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.getDefaultInstance();
          onChanged();
        } else {
          baseCommonPackageBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder getBaseCommonPackageBuilder() {
        // Marks the field present before returning a builder, so an untouched returned builder
        // still satisfies the presence check.
        bitField0_ |= 0x00000001;
        onChanged();
        return getBaseCommonPackageFieldBuilder().getBuilder();
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      public com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder getBaseCommonPackageOrBuilder() {
        // Read view without building.
        if (baseCommonPackageBuilder_ != null) {
          return baseCommonPackageBuilder_.getMessageOrBuilder();
        } else {
          return baseCommonPackage_;
        }
      }
      /**
       * <code>required .com.renrevo.analytics.client.BaseCommonPackage base_common_package = 1;</code>
       */
      private com.google.protobuf.SingleFieldBuilder<
          com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder> 
          getBaseCommonPackageFieldBuilder() {
        // Seeds a new field builder from the current value and nulls the direct field so only one
        // copy exists.
        if (baseCommonPackageBuilder_ == null) {
          baseCommonPackageBuilder_ = new com.google.protobuf.SingleFieldBuilder<
              com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackage.Builder, com.renrevo.analytics.client.LogBasePackage.BaseCommonPackageOrBuilder>(
                  getBaseCommonPackage(),
                  getParentForChildren(),
                  isClean());
          baseCommonPackage_ = null;
        }
        return baseCommonPackageBuilder_;
      }

      // repeated .com.renrevo.analytics.client.LogReportEvent events = 2;
      private java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent> events_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write guard: on the first change it copies the current list into a new ArrayList
       * and sets bit 0x2, so lists shared with built batches or merged-in messages are not
       * changed.
       */
      private void ensureEventsIsMutable() {
        if (!((bitField0_ & 0x00000002) == 0x00000002)) {
          events_ = new java.util.ArrayList<com.renrevo.analytics.client.LogPackage.LogReportEvent>(events_);
          bitField0_ |= 0x00000002;
         }
      }

      /**
       * Lazily created list builder; once it exists it owns the elements and events_ is null.
       */
      private com.google.protobuf.RepeatedFieldBuilder<
          com.renrevo.analytics.client.LogPackage.LogReportEvent, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder, com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder> eventsBuilder_;

      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent> getEventsList() {
        // Returns a read-only view of the current list rather than a copy.
        if (eventsBuilder_ == null) {
          return java.util.Collections.unmodifiableList(events_);
        } else {
          return eventsBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public int getEventsCount() {
        // Counts from whichever store currently owns the elements.
        if (eventsBuilder_ == null) {
          return events_.size();
        } else {
          return eventsBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent getEvents(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        if (eventsBuilder_ == null) {
          return events_.get(index);
        } else {
          return eventsBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder setEvents(
          int index, com.renrevo.analytics.client.LogPackage.LogReportEvent value) {
        // Replaces the element at index, copying a shared list first; an out-of-range index throws
        // from the list.
        if (eventsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEventsIsMutable();
          events_.set(index, value);
          onChanged();
        } else {
          eventsBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder setEvents(
          int index, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder builderForValue) {
        // Builds builderForValue now, so it throws if that event lacks required fields.
        if (eventsBuilder_ == null) {
          ensureEventsIsMutable();
          events_.set(index, builderForValue.build());
          onChanged();
        } else {
          eventsBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder addEvents(com.renrevo.analytics.client.LogPackage.LogReportEvent value) {
        // Appends value, copying a shared list first; null is rejected in the direct path.
        if (eventsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEventsIsMutable();
          events_.add(value);
          onChanged();
        } else {
          eventsBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder addEvents(
          int index, com.renrevo.analytics.client.LogPackage.LogReportEvent value) {
        // Inserts at index and shifts later elements right; index equal to the count appends.
        if (eventsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureEventsIsMutable();
          events_.add(index, value);
          onChanged();
        } else {
          eventsBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder addEvents(
          com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder builderForValue) {
        // Builds builderForValue now and appends the result.
        if (eventsBuilder_ == null) {
          ensureEventsIsMutable();
          events_.add(builderForValue.build());
          onChanged();
        } else {
          eventsBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder addEvents(
          int index, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder builderForValue) {
        // Builds builderForValue now and inserts it at index.
        if (eventsBuilder_ == null) {
          ensureEventsIsMutable();
          events_.add(index, builderForValue.build());
          onChanged();
        } else {
          eventsBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder addAllEvents(
          java.lang.Iterable<? extends com.renrevo.analytics.client.LogPackage.LogReportEvent> values) {
        // Copies the elements of values onto the end of the list, after ensuring the list is
        // privately owned.
        if (eventsBuilder_ == null) {
          ensureEventsIsMutable();
          com.google.protobuf.AbstractMessageLite.Builder.addAll(
              values, events_);
          onChanged();
        } else {
          eventsBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder clearEvents() {
        // Returns to the shared empty list and clears bit 0x2, so the next add copies again.
        if (eventsBuilder_ == null) {
          events_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
        } else {
          eventsBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public Builder removeEvents(int index) {
        // Removes the element at index, shifting later ones left; a shared list is copied first.
        if (eventsBuilder_ == null) {
          ensureEventsIsMutable();
          events_.remove(index);
          onChanged();
        } else {
          eventsBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder getEventsBuilder(
          int index) {
        // Switches the list into builder mode so the returned element builder edits the list in
        // place.
        return getEventsFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder getEventsOrBuilder(
          int index) {
        // Read view of one element without building it.
        if (eventsBuilder_ == null) {
          return events_.get(index);
        } else {
          return eventsBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public java.util.List<? extends com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder> 
           getEventsOrBuilderList() {
        // Read views of all elements, from the list builder when present.
        if (eventsBuilder_ != null) {
          return eventsBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(events_);
        }
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder addEventsBuilder() {
        // Appends an empty event and returns its builder; that event stays uninitialized until
        // fields 1 and 3 are set on it.
        return getEventsFieldBuilder().addBuilder(
            com.renrevo.analytics.client.LogPackage.LogReportEvent.getDefaultInstance());
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder addEventsBuilder(
          int index) {
        // Inserts an empty event at index and returns its builder.
        return getEventsFieldBuilder().addBuilder(
            index, com.renrevo.analytics.client.LogPackage.LogReportEvent.getDefaultInstance());
      }
      /**
       * <code>repeated .com.renrevo.analytics.client.LogReportEvent events = 2;</code>
       */
      public java.util.List<com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder> 
           getEventsBuilderList() {
        // Switches to builder mode and returns builders for every element.
        return getEventsFieldBuilder().getBuilderList();
      }
      private com.google.protobuf.RepeatedFieldBuilder<
          com.renrevo.analytics.client.LogPackage.LogReportEvent, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder, com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder> 
          getEventsFieldBuilder() {
        // Seeds the list builder with the current list and passes bit 0x2 to say whether that list
        // is already privately owned and mutable; events_ is then nulled.
        if (eventsBuilder_ == null) {
          eventsBuilder_ = new com.google.protobuf.RepeatedFieldBuilder<
              com.renrevo.analytics.client.LogPackage.LogReportEvent, com.renrevo.analytics.client.LogPackage.LogReportEvent.Builder, com.renrevo.analytics.client.LogPackage.LogReportEventOrBuilder>(
                  events_,
                  ((bitField0_ & 0x00000002) == 0x00000002),
                  getParentForChildren(),
                  isClean());
          events_ = null;
        }
        return eventsBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.renrevo.analytics.client.LogReportBatchEvent)
    }

    static {
      // Creates the shared empty batch once, at class load.
      defaultInstance = new LogReportBatchEvent(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.renrevo.analytics.client.LogReportBatchEvent)
  }

  /**
   * Descriptor and reflection table for each message type, assigned once by the static block below
   * and read by the nested getDescriptor and internalGetFieldAccessorTable methods.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_renrevo_analytics_client_LogReportEvent_fieldAccessorTable;
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_renrevo_analytics_client_LogReportBatchEvent_fieldAccessorTable;

  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // File-level descriptor, assigned by the assigner callback during the static block.
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The file's schema in encoded form, split into string literals; the library joins the pieces
    // before parsing, so the split points carry no meaning.
    java.lang.String[] descriptorData = {
      "\n\021log_package.proto\022\030com.xjy.analytics.c" +
      "lient\032\026log_base_package.proto\032\030log_common" +
      "_package.proto\032\027log_event_package.proto\"" +
      "\362\003\n\016LogReportEvent\022\032\n\022local_increment_id" +
      "\030\001 \002(\004\022\030\n\rproto_version\030\002 \001(\005:\0010\022?\n\016comm" +
      "on_package\030\003 \002(\0132\'.com.xjy.analytics.cli" +
      "ent.CommonPackage\022H\n\023base_common_package\030" +
      "\004 \001(\0132+.com.xjy.analytics.client.BaseCom" +
      "monPackage\022H\n\022social_share_event\030\005 \001(\0132*" +
      ".com.xjy.analytics.client.SocialShareEve",
      "ntH\000\022=\n\014search_event\030\006 \001(\0132%.com.xjy.ana" +
      "lytics.client.SearchEventH\000\022F\n\021switch_ci" +
      "ty_event\030\007 \001(\0132).com.xjy.analytics.clien" +
      "t.SwitchCityEventH\000\022E\n\020navigation_event\030" +
      "\010 \001(\0132).com.xjy.analytics.client.Navigat" +
      "ionEventH\000B\007\n\005event\"\231\001\n\023LogReportBatchEv" +
      "ent\022H\n\023base_common_package\030\001 \002(\0132+.com.x" +
      "jy.analytics.client.BaseCommonPackage\0228\n\006" +
      "events\030\002 \003(\0132(.com.xjy.analytics.client." +
      "LogReportEventB\032\n\030com.xjy.analytics.clie",
      "nt"
    };
    // Callback that receives the built file descriptor and stores it; returning null means no
    // extension registry has to be filled.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          return null;
        }
      };
    // Builds the file descriptor, resolving referenced types against the three dependency
    // descriptors passed here; calling their getDescriptor initializes those classes first.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.renrevo.analytics.client.LogBasePackage.getDescriptor(),
          com.renrevo.analytics.client.LogCommonPackage.getDescriptor(),
          com.renrevo.analytics.client.LogEventPackage.getDescriptor(),
        }, assigner);
    // Message types are looked up by position: index 0 is assigned to the LogReportEvent
    // descriptor field and index 1 to the batch, so these indices must follow the schema's order.
    internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names, in field order, from which the library finds the get, set and has methods
    // for reflection; the trailing "Event" names the oneof and maps to getEventCase and
    // clearEvent.
    internal_static_com_renrevo_analytics_client_LogReportEvent_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_com_renrevo_analytics_client_LogReportEvent_descriptor,
        new java.lang.String[] { "LocalIncrementId", "ProtoVersion", "CommonPackage", "BaseCommonPackage", "SocialShareEvent", "SearchEvent", "SwitchCityEvent", "NavigationEvent", "Event", });
    internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Two names, for the base package and the repeated events, matching the batch builder's
    // accessors.
    internal_static_com_renrevo_analytics_client_LogReportBatchEvent_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        internal_static_com_renrevo_analytics_client_LogReportBatchEvent_descriptor,
        new java.lang.String[] { "BaseCommonPackage", "Events", });
    // Calls each dependency's getDescriptor again after setup, which makes sure those outer
    // classes have finished their static initialization.
    com.renrevo.analytics.client.LogBasePackage.getDescriptor();
    com.renrevo.analytics.client.LogCommonPackage.getDescriptor();
    com.renrevo.analytics.client.LogEventPackage.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
