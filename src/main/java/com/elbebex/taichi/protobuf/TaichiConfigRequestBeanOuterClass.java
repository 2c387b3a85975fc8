/*
 * Defines a protocol-buffers-lite message with three fields: a 64-bit version (field 1), a 64-bit
 * expId (field 2) and a UTF-8 androidId string (field 3). Outside code can't change an instance;
 * values go in through the nested Builder, whose setters forward to private setters on a working
 * instance, and come out through writeTo or the static parseFrom and parseDelimitedFrom methods.
 * Parsing, merging and copying run through dynamicMethod, which the GeneratedMessageLite runtime
 * calls with an operation code. A field holding its default (0 or empty) is neither written nor
 * counted in the size, so an all-default message serializes to zero bytes.
 */
package com.elbebex.taichi.protobuf;

import com.elbebex.taichi.google.protobuf.ByteString;
import com.elbebex.taichi.google.protobuf.CodedInputStream;
import com.elbebex.taichi.google.protobuf.CodedOutputStream;
import com.elbebex.taichi.google.protobuf.ExtensionRegistryLite;
import com.elbebex.taichi.google.protobuf.GeneratedMessageLite;
import com.elbebex.taichi.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.taichi.google.protobuf.MessageLiteOrBuilder;
import com.elbebex.taichi.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder only; the private constructor keeps it from being instantiated.
 */
public final class TaichiConfigRequestBeanOuterClass {
    private TaichiConfigRequestBeanOuterClass() {
    }

    /**
     * Nothing to register, since the message declares no extensions.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by the message and its Builder, so callers can read fields from either
     * one.
     */
    public interface TaichiConfigRequestBeanOrBuilder extends MessageLiteOrBuilder {
        String getAndroidId();

        ByteString getAndroidIdBytes();

        long getExpId();

        long getVersion();
    }

    public static final class TaichiConfigRequestBean extends GeneratedMessageLite<TaichiConfigRequestBean, TaichiConfigRequestBean.Builder> implements TaichiConfigRequestBeanOrBuilder {
        /**
         * These constants must stay in step with the literal numbers used in writeTo,
         * getSerializedSize and MERGE_FROM_STREAM, which don't refer to them.
         */
        public static final int ANDROID_ID_FIELD_NUMBER = 3;
        /**
         * Shared empty prototype used for parsing, for new builders and as the reset value in
         * clearAndroidId; the static block below freezes it.
         */
        private static final TaichiConfigRequestBean DEFAULT_INSTANCE = new TaichiConfigRequestBean();
        public static final int EXPID_FIELD_NUMBER = 2;
        /**
         * Built lazily in GET_PARSER; volatile so the double-checked lock there publishes a fully
         * built parser.
         */
        private static volatile Parser<TaichiConfigRequestBean> PARSER = null;
        public static final int VERSION_FIELD_NUMBER = 1;
        /**
         * Starts empty and is never null, because both setters reject null, so the isEmpty checks
         * in writeTo and VISIT can't throw.
         */
        private String androidId_ = "";
        private long expId_;
        private long version_;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private TaichiConfigRequestBean() {
        }

        public long getVersion() {
            return this.version_;
        }

        /**
         * Private, so fields change only through the Builder or while parsing.
         */
        private void setVersion(long value) {
            this.version_ = value;
        }

        private void clearVersion() {
            this.version_ = 0;
        }

        public long getExpId() {
            return this.expId_;
        }

        private void setExpId(long value) {
            this.expId_ = value;
        }

        private void clearExpId() {
            this.expId_ = 0;
        }

        public String getAndroidId() {
            return this.androidId_;
        }

        public ByteString getAndroidIdBytes() {
            // Encodes the string again on each call; nothing is cached.
            return ByteString.copyFromUtf8(this.androidId_);
        }

        private void setAndroidId(String value) {
            if (value != null) {
                this.androidId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void clearAndroidId() {
            // The default instance's androidId is "", so this amounts to assigning the empty
            // string.
            this.androidId_ = getDefaultInstance().getAndroidId();
        }

        private void setAndroidIdBytes(ByteString value) {
            if (value != null) {
                // Throws on bytes that aren't valid UTF-8, before the field is touched, so the old
                // value stays.
                checkByteStringIsUtf8(value);
                this.androidId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public void writeTo(CodedOutputStream output) {
            // Zero values are skipped because a reader's fields already start at 0. Negative
            // values are still written, and as int64 varints each takes ten bytes.
            if (this.version_ != 0) {
                output.writeInt64(1, this.version_);
            }
            if (this.expId_ != 0) {
                output.writeInt64(2, this.expId_);
            }
            if (!this.androidId_.isEmpty()) {
                output.writeString(3, getAndroidId());
            }
        }

        public int getSerializedSize() {
            // -1 means not yet computed. Nothing in this class resets the cache, so it is right
            // only while the fields stay as they were when it was filled.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // These conditions must mirror writeTo exactly, or the reported size and the bytes
            // written disagree. Example: version 300 with the other fields default gives 1 tag
            // byte plus 2 varint bytes, so the size is 3.
            if (this.version_ != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, this.version_);
            }
            if (this.expId_ != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, this.expId_);
            }
            if (!this.androidId_.isEmpty()) {
                // Example: androidId "abc" adds 1 tag byte, 1 length byte and 3 data bytes, so 5.
                size2 += CodedOutputStream.computeStringSize(3, getAndroidId());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static TaichiConfigRequestBean parseFrom(ByteString data) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TaichiConfigRequestBean parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TaichiConfigRequestBean parseFrom(byte[] data) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TaichiConfigRequestBean parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TaichiConfigRequestBean parseFrom(InputStream input) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TaichiConfigRequestBean parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, then exactly that many bytes as the message, so
         * several messages can follow one another on a single stream.
         */
        public static TaichiConfigRequestBean parseDelimitedFrom(InputStream input) {
            return (TaichiConfigRequestBean) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static TaichiConfigRequestBean parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
            return (TaichiConfigRequestBean) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TaichiConfigRequestBean parseFrom(CodedInputStream input) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TaichiConfigRequestBean parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return (TaichiConfigRequestBean) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TaichiConfigRequestBean prototype) {
            // Merging uses the VISIT case below. Since the builder starts from all defaults, every
            // non-default field of prototype is copied over.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Dispatcher the lite runtime calls for every generic operation. MERGE_FROM_STREAM falls
         * through to return DEFAULT_INSTANCE; any code not listed throws.
         */
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaichiConfigRequestBean();
                // No field is required, so nothing is checked; the same default instance comes
                // back whatever the message holds.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze, since the fields are primitives and an immutable String.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    Visitor visitor = (Visitor) arg0;
                    TaichiConfigRequestBean other = (TaichiConfigRequestBean) arg1;
                    // The flags passed mean "is set", that is non-zero. With the merge visitor,
                    // other's value wins only when it is set. Example: this version 5 and other
                    // version 0 leaves 5, while other version 7 gives 7.
                    this.version_ = visitor.visitLong(this.version_ != 0, this.version_, other.version_ != 0, other.version_);
                    this.expId_ = visitor.visitLong(this.expId_ != 0, this.expId_, other.expId_ != 0, other.expId_);
                    this.androidId_ = visitor.visitString(!this.androidId_.isEmpty(), this.androidId_, !other.androidId_.isEmpty(), other.androidId_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field number << 3) | wire type: 8 is field 1 varint, 16 is
                            // field 2 varint, 26 is field 3 length-delimited. 0 means the input
                            // ended.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.version_ = input.readInt64();
                            } else if (tag == 16) {
                                this.expId_ = input.readInt64();
                            } else if (tag == 26) {
                                // Rejects invalid UTF-8 with InvalidProtocolBufferException
                                // instead of storing replacement characters.
                                this.androidId_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception. It is
                            // wrapped in RuntimeException because dynamicMethod declares no
                            // checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are first turned into the protobuf exception type,
                            // so both paths carry the same kind of cause along with the partial
                            // message.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    // falls through: merging ends by returning the default instance
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // The outer check skips the lock once the parser exists; the inner one stops
                    // two threads from each creating one.
                    if (PARSER == null) {
                        synchronized (TaichiConfigRequestBean.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static TaichiConfigRequestBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TaichiConfigRequestBean> parser() {
            // Goes through GET_PARSER, so every call returns the same lazily created parser.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Each mutator calls copyOnWrite before writing, so a message already produced by build()
         * is never changed by later setter calls.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<TaichiConfigRequestBean, Builder> implements TaichiConfigRequestBeanOrBuilder {
            private Builder() {
                // Starts over the shared default instance; copyOnWrite swaps in a private copy
                // before the first write, so the prototype itself isn't modified.
                super(TaichiConfigRequestBean.DEFAULT_INSTANCE);
            }

            public long getVersion() {
                return ((TaichiConfigRequestBean) this.instance).getVersion();
            }

            public Builder setVersion(long value) {
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).clearVersion();
                return this;
            }

            public long getExpId() {
                return ((TaichiConfigRequestBean) this.instance).getExpId();
            }

            public Builder setExpId(long value) {
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).setExpId(value);
                return this;
            }

            public Builder clearExpId() {
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).clearExpId();
                return this;
            }

            public String getAndroidId() {
                return ((TaichiConfigRequestBean) this.instance).getAndroidId();
            }

            public ByteString getAndroidIdBytes() {
                return ((TaichiConfigRequestBean) this.instance).getAndroidIdBytes();
            }

            public Builder setAndroidId(String value) {
                // A null value still throws from the private setter after the copy, and the field
                // keeps its earlier value.
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).setAndroidId(value);
                return this;
            }

            public Builder clearAndroidId() {
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).clearAndroidId();
                return this;
            }

            public Builder setAndroidIdBytes(ByteString value) {
                // Bytes that aren't valid UTF-8 throw from the private setter, and the builder
                // keeps its earlier androidId.
                copyOnWrite();
                ((TaichiConfigRequestBean) this.instance).setAndroidIdBytes(value);
                return this;
            }
        }
    }
}
