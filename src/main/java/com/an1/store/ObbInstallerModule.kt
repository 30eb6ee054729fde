package com.an1.store

import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

// Extrai um ZIP para /sdcard/Android/obb/<packageName> com proteção contra zip-slip
class ObbInstallerModule(private val reactContext: ReactApplicationContext)
  : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = "ObbInstaller"

  private fun getExternalObbRoot(): File {
    // Uses the shared external storage root; writing here may need all-files access on API 30+.
    val root = File(Environment.getExternalStorageDirectory(), "Android/obb")
    if (!root.exists()) root.mkdirs()
    return root
  }

  private fun isPackageDirOf(obbRoot: File, dir: File): Boolean {
    // A package name containing "/" or ".." resolves to a different parent, so only a direct child
    // of the obb root passes.
    return dir.canonicalFile.parentFile == obbRoot.canonicalFile
  }

  @ReactMethod
  fun requestAllFilesAccess(promise: Promise) {
    try {
      // disponível no Android 11+ (nível API 30)
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        intent.data = Uri.parse("package:" + reactContext.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        reactContext.startActivity(intent)
        promise.resolve(true)
      } else {
        // Below API 30 there is no all-files settings screen, so it resolves true without opening
        // anything.
        promise.resolve(true)
      }
    } catch (e: Exception) {
      promise.reject("REQUEST_ALL_FILES", e)
    }
  }

  @ReactMethod
  fun hasAllFilesAccess(promise: Promise) {
    try {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
        promise.resolve(Environment.isExternalStorageManager())
      } else {
        promise.resolve(true)
      }
    } catch (e: Exception) {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun installZipToObb(zipPath: String, packageName: String, promise: Promise) {
    try {
      // Resolve o path do arquivo ZIP (file:// -> real path)
      val zipUri = Uri.parse(zipPath)
      val zipFile = File(zipUri.path ?: zipPath)
      if (!zipFile.exists()) {
        promise.reject("ZIP_NOT_FOUND", "Zip file not found: $zipPath")
        return
      }

      // Raiz externa de OBB (ex: /sdcard/Android/obb)
      val obbRoot = getExternalObbRoot()
      // Garante pasta do package
      val targetDir = File(obbRoot, packageName)
      // Checked before mkdirs so an invalid name never creates directories outside the obb root.
      if (!isPackageDirOf(obbRoot, targetDir)) {
        promise.reject("INVALID_PACKAGE", "Invalid package name: $packageName")
        return
      }
      if (!targetDir.exists()) targetDir.mkdirs()

      val canonicalTarget = targetDir.canonicalFile
      val buffer = ByteArray(64 * 1024)

      // Regras de instalação:
      // 1) Descartar a primeira pasta dentro do ZIP
      // 2) Destino base por arquivo: /sdcard/Android/obb/<packageName>/...
      ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zin ->
        var entry = zin.nextEntry
        while (entry != null) {
          try {
            // The try/finally around each entry means a continue still advances to the next entry.
            if (!entry.isDirectory) {
              val raw = entry.name.replace('\\', '/')

              // Ignora artefatos do macOS e arquivos "._*"
              if (raw.startsWith("__MACOSX/") || raw.contains("/__MACOSX/") || raw.startsWith("._")) {
                continue
              }

              // Descarta a primeira pasta (raiz do ZIP) e mantém somente o que estiver dentro
              val firstSlash = raw.indexOf('/')
              // Drops the first path segment, so "Game/main.1.x.obb" becomes "main.1.x.obb"; a
              // name with no slash is kept as is.
              val innerPath = if (firstSlash >= 0) raw.substring(firstSlash + 1) else raw

              var fileName = innerPath

              // Remove espaços invisíveis/quebras típicas de rich text
              fileName = fileName.replace("\u00A0", " ")
                .replace("\u2007", " ")
                .replace("\u202F", " ")
              // Colapsa múltiplos espaços em um só
              fileName = java.util.regex.Pattern.compile("\\s+")
                .matcher(fileName)
                .replaceAll(" ")
              // Trim final
              fileName = fileName.trim()
              // Problema: nomes como "main. 33. com. transsion.zc"
              // Objetivo: nomes canônicos "main.33.com.transsion.zc.obb"
              // Ajusta espaços ao redor de pontos ("main. 33" → "main.33")
              fileName = java.util.regex.Pattern.compile("\\s*\\.\\s*")
                .matcher(fileName)
                .replaceAll(".")

              // Evita espaços no nome final como último recurso
              fileName = java.util.regex.Pattern.compile("\\s+")
                .matcher(fileName)
                .replaceAll("")

              // Se o arquivo não contém o packageName, reescreve para padrão canônico
              if (!fileName.lowercase().contains(packageName.lowercase())) {
                // Sem o packageName, só um .obb é reescrito; outros arquivos (readme etc.) são ignorados
                if (!fileName.lowercase().endsWith(".obb")) continue
                // Takes the first run of digits, defaulting to "1"; e.g. "data 5.obb" becomes
                // "main.5.<packageName>.obb".
                val digits = Regex("(\\d+)").find(fileName)?.groupValues?.get(1) ?: "1"
                val prefix = when {
                  fileName.lowercase().startsWith("patch") -> "patch"
                  fileName.lowercase().startsWith("exp") -> "exp"
                  else -> "main"
                }
                // Several entries without the package name and with the same number map to one
                // name, so later ones overwrite earlier ones.
                fileName = "$prefix.$digits.$packageName.obb"
              } else if (!fileName.lowercase().endsWith(".obb")) {
                // Se contém o packageName mas não termina com .obb, apenas acrescenta
                fileName = "$fileName.obb"
              }

              // After the rewrites above every name ends in ".obb", so this check and isObb always
              // pass.
              if (fileName.isNotEmpty()) {
                // Aceita apenas .obb
                val isObb = fileName.lowercase().endsWith(".obb")
                if (isObb) {
                  // Destino final do OBB: /sdcard/Android/obb/<packageName>/<nome>
                  if (!targetDir.exists()) targetDir.mkdirs()
                  // Any remaining subfolders in the inner path are kept below the package
                  // directory.
                  val outFile = File(targetDir, fileName).canonicalFile
                  // Mesmo com regras acima, manter a proteção contra path traversal
                  if (!outFile.path.startsWith(canonicalTarget.path + File.separator)) {
                    continue
                  }
                  outFile.parentFile?.mkdirs()
                  // Cria arquivo temporário primeiro para evitar arquivos parciais
                  val tempFile = File(outFile.parentFile, ".tmp_${System.currentTimeMillis()}.obb")
                  var consumed = false
                  try {
                    BufferedOutputStream(FileOutputStream(tempFile)).use { bos ->
                      var count = zin.read(buffer)
                      while (count != -1) {
                        consumed = true
                        bos.write(buffer, 0, count)
                        count = zin.read(buffer)
                      }
                      bos.flush()
                    }
                    // Move para o nome final
                    if (outFile.exists()) outFile.delete()
                    if (!tempFile.renameTo(outFile)) {
                      // Se rename falhar, copia normalmente
                      BufferedOutputStream(FileOutputStream(outFile)).use { bos2 ->
                        tempFile.inputStream().use { inp ->
                          var n = inp.read(buffer)
                          while (n != -1) {
                            bos2.write(buffer, 0, n)
                            n = inp.read(buffer)
                          }
                          bos2.flush()
                        }
                      }
                      tempFile.delete()
                    }
                  } catch (e: Exception) {
                    tempFile.delete()
                    // Bytes already read cannot be read again, so a partly written entry fails the install
                    if (consumed) throw e
                    // Se a escrita via temporário falhar antes de ler a entrada, grava a entrada direto no destino
                    outFile.parentFile?.mkdirs()
                    BufferedOutputStream(FileOutputStream(outFile)).use { bos ->
                      var count = zin.read(buffer)
                      while (count != -1) {
                        bos.write(buffer, 0, count)
                        count = zin.read(buffer)
                      }
                      bos.flush()
                    }
                  }
                } else {
                  // Ignora qualquer outro tipo que não seja .obb
                }
              }
            }
          } finally {
            // Avança para a próxima entrada, também em caso de erro
            zin.closeEntry()
            // nextEntry is fetched here so a continue advances; an error thrown above still ends the
            // loop.
            entry = zin.nextEntry
          }
        }
      }

      val result = Arguments.createMap()
      // Resolves with the package directory path even if no entry was written.
      result.putString("path", targetDir.absolutePath)
      promise.resolve(result)
    } catch (se: SecurityException) {
      // SecurityException is caught before the general case so JS can tell missing storage access
      // apart.
      promise.reject("PERMISSION", se)
    } catch (e: Exception) {
      promise.reject("UNZIP_ERROR", e)
    }
  }

  @ReactMethod
  fun removeObbForPackage(packageName: String, promise: Promise) {
    try {
      val obbRoot = getExternalObbRoot()
      val targetDir = File(obbRoot, packageName)
      // Same containment check as install, so ".." or nested names cannot delete outside the obb
      // root.
      if (!isPackageDirOf(obbRoot, targetDir)) {
        promise.reject("REMOVE_OBB_ERROR", "Invalid package name: $packageName")
        return
      }
      if (targetDir.exists()) {
        val ok = targetDir.deleteRecursively()
        // deleteRecursively can report false yet leave nothing behind; only a directory that still
        // exists counts as failure.
        if (!ok && targetDir.exists()) {
          promise.reject("REMOVE_OBB_ERROR", "Failed to delete OBB directory: ${targetDir.absolutePath}")
          return
        }
      }
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("REMOVE_OBB_ERROR", e)
    }
  }
}
