package com.telvalia.sichuanfeiyi.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import com.cd.libs.utils.Tools;

/**
 * 把图片压成不超过 dstSize KB 的 JPEG：先降质量，仍太大再缩小；同步完成，dst 可与 src 相同
 */
public class ImageDeal {
	private long dstSize = 80;

	/** 目标大小，单位 KB */
	public void configDstSize(long size) {
		this.dstSize = size;
	}

	public boolean deal(String srcPath, String dstPath) {
		Bitmap bm = Tools.decodeBitmap(srcPath, 1280, 1280);
		if (bm == null) {
			return false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > dstSize * 1024 && bm.getWidth() > 1 && bm.getHeight() > 1) {
			if (quality > 30) {
				quality -= 20;
			} else {
				Bitmap small = Bitmap.createScaledBitmap(bm, bm.getWidth() * 3 / 4, bm.getHeight() * 3 / 4, true);
				bm.recycle();
				bm = small;
			}
			out.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bm.recycle();
		try {
			FileOutputStream fos = new FileOutputStream(dstPath);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
