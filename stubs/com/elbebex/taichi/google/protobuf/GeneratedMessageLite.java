package com.elbebex.taichi.google.protobuf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's shaded protobuf-lite, which is not served: the base of a generated lite
 * message in the visitor style. A message answers dynamicMethod for each MethodToInvoke (a new
 * instance or builder, its parser, a visit that merges another message into it, a merge from the
 * wire); this class builds the public calls on those answers and writes the message through its
 * writeTo and getSerializedSize.
 */
public abstract class GeneratedMessageLite<MessageType extends GeneratedMessageLite<MessageType, BuilderType>,
        BuilderType extends GeneratedMessageLite.Builder<MessageType, BuilderType>> implements MessageLiteOrBuilder {

    /** The size that getSerializedSize measured, -1 until then. */
    protected int memoizedSerializedSize = -1;

    public enum MethodToInvoke {
        IS_INITIALIZED, VISIT, MERGE_FROM_STREAM, MAKE_IMMUTABLE, NEW_MUTABLE_INSTANCE, NEW_BUILDER,
        GET_DEFAULT_INSTANCE, GET_PARSER
    }

    protected abstract Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1);

    public abstract void writeTo(CodedOutputStream output);

    public abstract int getSerializedSize();

    /** The message in the protobuf wire format. */
    public byte[] toByteArray() {
        byte[] bytes = new byte[getSerializedSize()];
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        writeTo(output);
        output.checkFilled();
        return bytes;
    }

    protected void makeImmutable() {
        dynamicMethod(MethodToInvoke.MAKE_IMMUTABLE, null, null);
    }

    @SuppressWarnings("unchecked")
    public final BuilderType toBuilder() {
        BuilderType builder = (BuilderType) dynamicMethod(MethodToInvoke.NEW_BUILDER, null, null);
        return builder.mergeFrom((MessageType) this);
    }

    @SuppressWarnings("unchecked")
    public final Parser<MessageType> getParserForType() {
        return (Parser<MessageType>) dynamicMethod(MethodToInvoke.GET_PARSER, null, null);
    }

    protected static void checkByteStringIsUtf8(ByteString value) {
        if (!ByteString.isUtf8(value.toByteArray())) {
            throw new IllegalArgumentException("The bytes are not UTF-8.");
        }
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, CodedInputStream input,
                                                                       ExtensionRegistryLite extensionRegistry) {
        return defaultInstance.getParserForType().parsePartialFrom(input, extensionRegistry);
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, CodedInputStream input) {
        return parseFrom(defaultInstance, input, ExtensionRegistryLite.getEmptyRegistry());
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, byte[] data,
                                                                       ExtensionRegistryLite extensionRegistry) {
        return parseFrom(defaultInstance, CodedInputStream.newInstance(data), extensionRegistry);
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, byte[] data) {
        return parseFrom(defaultInstance, data, ExtensionRegistryLite.getEmptyRegistry());
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, ByteString data,
                                                                       ExtensionRegistryLite extensionRegistry) {
        return parseFrom(defaultInstance, data.toByteArray(), extensionRegistry);
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, ByteString data) {
        return parseFrom(defaultInstance, data.toByteArray());
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, InputStream input,
                                                                       ExtensionRegistryLite extensionRegistry) {
        return parseFrom(defaultInstance, CodedInputStream.newInstance(input), extensionRegistry);
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseFrom(T defaultInstance, InputStream input) {
        return parseFrom(defaultInstance, input, ExtensionRegistryLite.getEmptyRegistry());
    }

    /**
     * One message written after its length as a varint, so that several can follow each other on a
     * stream; null at the end of the stream.
     */
    protected static <T extends GeneratedMessageLite<T, ?>> T parseDelimitedFrom(T defaultInstance, InputStream input,
                                                                                ExtensionRegistryLite extensionRegistry) {
        byte[] data;
        try {
            data = CodedInputStream.readDelimited(input);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return data == null ? null : parseFrom(defaultInstance, data, extensionRegistry);
    }

    protected static <T extends GeneratedMessageLite<T, ?>> T parseDelimitedFrom(T defaultInstance, InputStream input) {
        return parseDelimitedFrom(defaultInstance, input, ExtensionRegistryLite.getEmptyRegistry());
    }

    /** How a VISIT combines each field of a message with the same field of another. */
    public interface Visitor {
        long visitLong(boolean minePresent, long mine, boolean otherPresent, long other);

        String visitString(boolean minePresent, String mine, boolean otherPresent, String other);
    }

    /** Takes each field that the other message has set, and keeps the rest. */
    protected static final class MergeFromVisitor implements Visitor {
        public static final MergeFromVisitor INSTANCE = new MergeFromVisitor();

        private MergeFromVisitor() {
        }

        @Override
        public long visitLong(boolean minePresent, long mine, boolean otherPresent, long other) {
            return otherPresent ? other : mine;
        }

        @Override
        public String visitString(boolean minePresent, String mine, boolean otherPresent, String other) {
            return otherPresent ? other : mine;
        }
    }

    /** Parses into a new instance of the default instance's type, merged from the wire. */
    protected static class DefaultInstanceBasedParser<T extends GeneratedMessageLite<T, ?>> implements Parser<T> {
        private final T defaultInstance;

        public DefaultInstanceBasedParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            T message = (T) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
            message.dynamicMethod(MethodToInvoke.MERGE_FROM_STREAM, input, extensionRegistry);
            message.makeImmutable();
            return message;
        }
    }

    /**
     * Changes a message of its own until build hands it out; a change after that goes to a copy,
     * so a message once built keeps its values.
     */
    public abstract static class Builder<MessageType extends GeneratedMessageLite<MessageType, BuilderType>,
            BuilderType extends Builder<MessageType, BuilderType>> implements MessageLiteOrBuilder {
        private final MessageType defaultInstance;
        protected MessageType instance;
        private boolean built;

        protected Builder(MessageType defaultInstance) {
            this.defaultInstance = defaultInstance;
            instance = newInstance();
        }

        @SuppressWarnings("unchecked")
        private MessageType newInstance() {
            return (MessageType) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
        }

        protected void copyOnWrite() {
            if (built) {
                MessageType copy = newInstance();
                copy.dynamicMethod(MethodToInvoke.VISIT, MergeFromVisitor.INSTANCE, instance);
                instance = copy;
                built = false;
            }
        }

        @SuppressWarnings("unchecked")
        public BuilderType mergeFrom(MessageType message) {
            copyOnWrite();
            instance.dynamicMethod(MethodToInvoke.VISIT, MergeFromVisitor.INSTANCE, message);
            return (BuilderType) this;
        }

        public MessageType build() {
            if (!built) {
                instance.makeImmutable();
                built = true;
            }
            return instance;
        }
    }
}
