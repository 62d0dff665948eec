package voice.decoder;

/** 声波识别结果 */
public interface VoiceRecognitionListener {
    void onRecognitionStart();

    /**
     * @param result VoiceRecognition.Status_*
     * @param data   识别成功时的内容，否则为 null
     */
    void onRecognitionEnd(int result, String data);
}
