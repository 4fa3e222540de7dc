/*
 * Empty FileProvider subclass; all file-sharing behaviour comes from the androidx parent.
 */
package cn.talrolor.common.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
