package vstc.GENIUS.activity;

/** "vstc" 版本的登录页，与 BLoginByVstarcam 相同 */
public class BLoginByVstarcamActivity extends BLoginByVstarcam {
}
